/*
 * Tests the info bar's control panel and the gesture listener. press() sends key events of one
 * action to controlView and returns the seek bar progress. catchup() puts the static catch-up
 * fields of ChannelCatalog into a one-day window with play time one hour back. Seeking shows on
 * the bar while a key is held and takes effect on release. The seek step grows with repeated
 * presses, and show() keeps playTime inside the window.
 */
package app.player.ui2;

import static android.view.KeyEvent.ACTION_DOWN;
import static android.view.KeyEvent.ACTION_UP;
import static android.view.KeyEvent.KEYCODE_POUND;
import static android.view.KeyEvent.KEYCODE_STAR;
import static app.channel.ChannelCatalog.catchupMode;
import static app.channel.ChannelCatalog.endTime;
import static app.channel.ChannelCatalog.playTime;
import static app.channel.ChannelCatalog.startTime;
import static com.player.activity.AppRun.H;
import static com.player.activity.AppRun.idle;
import static com.player.activity.AppRun.playing;
import static com.player.activity.PlaybackTest.L;
import static com.player.activity.PlaybackTest.R;
import static com.player.activity.PlaybackTest.longStreams;
import static com.player.activity.PlaybackTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.player.activity.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlPanelTest {
    /**
     * One epoch-seconds reference taken at class load, so every expected time compares against the
     * same instant.
     */
    static final long NOW = System.currentTimeMillis() / 1000;

    static long press(int action, int... codes) {
        // idle(0) after each key runs the work that key posted before the next key is sent. The
        // progress returned is read after the last key.
        for (int code : codes) {
            PlayerActivity.infoBar.controlView.dispatchKeyEvent(new KeyEvent(action, code));
            idle(0);
        }
        return PlayerActivity.infoBar.seekBar.getProgress();
    }

    static PlayerActivity catchup() {
        PlayerActivity a = start();
        catchupMode = true;
        // Window start is one day back and play time one hour back, so seeking backwards stays
        // inside the window.
        startTime = NOW - 86400;
        playTime = NOW - 3600;
        // show() reads these fields and clamps playTime into the window, as
        // seekStepGrowsAndTimeIsClamped checks.
        PlayerActivity.infoBar.show();
        idle(0);
        return a;
    }

    @Test
    public void panelPausesAndSeeksOnKeyRelease() {
        PlayerActivity a = start();
        longStreams(a);
        PlayerControlPanel p = PlayerActivity.infoBar;
        p.show();
        idle(0);
        assertTrue(p.isShowing());
        p.playPauseButton.performClick();
        assertFalse(a.videoPlayer.isVideoPlaying());
        p.playPauseButton.performClick();
        assertTrue(a.videoPlayer.isVideoPlaying());
        // Holding R, R, L gives progress 20, yet the position stays under 1000 ms until release.
        assertEquals(20, press(ACTION_DOWN, R, R, L));
        assertTrue(a.videoPlayer.getCurrentPosition() < 1000);
        press(ACTION_UP, L);
        // On release, progress 20 becomes a seek to 20000 ms, so progress here counts seconds.
        assertEquals(20000, a.videoPlayer.getCurrentPosition());
    }

    @Test
    public void catchUpAddressFollowsTime() {
        PlayerActivity a = catchup();
        // One step back plus release reloads the catch-up address for the new time.
        press(ACTION_DOWN, L);
        press(ACTION_UP, L);
        String first = a.videoPlayer.videoPath;
        // POUND alone gives a different address for the same channel, and STAR brings back the
        // first address.
        press(ACTION_DOWN, KEYCODE_POUND);
        String dayBefore = a.videoPlayer.videoPath;
        assertTrue(first.startsWith(H + "a1") && dayBefore.startsWith(H + "a1"));
        assertNotEquals(first, dayBefore);
        // Six idle seconds leave the address unchanged, so nothing reloads on its own in that
        // time.
        idle(6000);
        assertEquals(dayBefore, a.videoPlayer.videoPath);
        press(ACTION_DOWN, KEYCODE_STAR);
        assertEquals(first, a.videoPlayer.videoPath);
    }

    @Test
    public void seekStepGrowsAndTimeIsClamped() {
        catchup();
        PlayerControlPanel p = PlayerActivity.infoBar;
        String steps = "";
        for (long at = NOW - 3600, i = 0; i < 5; i++) {
            // Each pass records how far one more L moved the time; at starts at playTime, NOW -
            // 3600.
            steps += at - (at = press(ACTION_DOWN, L)) + " ";
        }
        // Each step is 2.5 times the last, truncated: 30, 75, then 187.5 to 187, 467.5 to 467 and
        // 1167.5 to 1167.
        assertEquals("30 75 187 467 1167 ", steps);
        press(ACTION_UP, L);
        // Releasing the key resets the step to 30 s.
        assertEquals(30, p.seekStep);
        // 90000 s back lies before the window start (86400 s back), so show() clamps playTime to
        // the start.
        playTime = NOW - 90000;
        p.show();
        assertEquals(NOW - 86400, playTime);
        // A time in the future is clamped to endTime, and R at endTime stays there.
        playTime = NOW + 600;
        p.show();
        assertEquals(endTime, playTime);
        assertEquals(endTime, press(ACTION_DOWN, R));
    }

    @Test
    public void gesturesSetVolumeSwitchAndOpen() {
        PlayerActivity a = start();
        PlayerGestureListener g = new PlayerGestureListener(a.channelPanel, null, a.playerMenu, null, a.volumeText);
        // Routes the listener's actions to the activity so channel switches take effect.
        g.callback = new PlayerActivity.GestureHandler(a);
        // x = 10 is on the left side of the screen and x = 300 on the right; the same vertical
        // drag sets the volume on one side and switches channel on the other.
        MotionEvent left = MotionEvent.obtain(0, 0, 0, 10, 10, 0), right = MotionEvent.obtain(0, 0, 0, 300, 10, 0);
        String volumes = "";
        // A slow drag (8 px events, each under a step) adds up.
        for (int dy : new int[]{8, 8, 8, 8, 470, -20, -470}) {
            g.onScroll(left, left, 0, dy);
            volumes += g.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + " ";
        }
        // The four 8 px events each add one step (1 to 3 after a start at 0). 470 px reaches the
        // maximum, 15; -20 px lowers it by one, and -470 px reaches 0.
        assertEquals("0 1 2 3 15 14 0 ", volumes);
        g.onScroll(right, right, 0, 100);
        // The first right-side drag leaves a1 playing; only after gestureActive is set does the
        // same drag switch to a2.
        assertEquals("a1", playing(a));
        PlayerGestureListener.gestureActive = true;
        g.onScroll(right, right, 0, 100);
        assertEquals("a2", playing(a));
    }
}
