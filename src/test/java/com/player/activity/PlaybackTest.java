/*
 * Drives the player through AppRun with a four-channel list and checks how keys, touches and
 * settings choose what plays. Number keys act after a pause, up and down move within or across
 * groups, and left and right switch links or seek. The tests also cover time-outs, remembered link
 * and position, the back key, the floating window and P2P links. Settings toggled through
 * MySettings.get() change what the following keys do, so within a test the order of toggles and
 * keys matters. start() is reused by AppServerTest to bring up the app and its server.
 */
package com.player.activity;

import static android.view.KeyEvent.KEYCODE_1;
import static android.view.KeyEvent.KEYCODE_2;
import static android.view.KeyEvent.KEYCODE_3;
import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MENU;
import static com.player.activity.AppRun.H;
import static com.player.activity.AppRun.idle;
import static com.player.activity.AppRun.key;
import static com.player.activity.AppRun.playing;
import static com.player.activity.AppRun.send;
import static com.player.activity.AppRun.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.crash.NetUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import setting.MySettings;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    public static final int U = KEYCODE_DPAD_UP, D = KEYCODE_DPAD_DOWN, L = KEYCODE_DPAD_LEFT, R = KEYCODE_DPAD_RIGHT;

    public static PlayerActivity start() {
        // Lines ending in ",#genre#" open a group, and '#' joins a1's two links, so a1 has the
        // sources a1 and a1b; the digit test below shows that number 3 selects b1.
        return AppRun.start(AppRun.list("A,#genre#\na1," + H + "a1#" + H + "a1b\na2," + H + "a2\nB,#genre#\nb1," + H + "b1\n"));
    }

    // replays with 600 s streams
    public static void longStreams(PlayerActivity a) {
        // MediaInfo(duration, preparation delay): every address now reports 600000 ms, and
        // playChannel reloads the current channel so that length takes effect.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new MediaInfo(600000, 0));
        a.playChannel();
        idle(0);
    }

    @Test
    public void digitPlaysItsChannelTwoSecondsLater() {
        PlayerActivity a = start();
        // A digit only starts an entry: the channel changes 2000 ms after it, so at 1900 ms a1
        // still plays and 100 ms later b1 does.
        key(a, KEYCODE_3);
        idle(1900);
        assertEquals("a1", playing(a));
        idle(100);
        assertEquals("b1", playing(a));
        // Two quick digits make one entry, played 2000 ms after the last; the expected result here
        // is a1.
        key(a, KEYCODE_1, KEYCODE_2);
        idle(2000);
        assertEquals("a1", playing(a));
    }

    @Test
    public void upDownWrapOrGoOnAndReverse() {
        PlayerActivity a = start();
        // From a1, U wraps back to a2, the last of group A, then D wraps forward to a1 and D steps
        // on to a2; movement stays inside the group.
        assertEquals("a2 a1 a2 ", key(a, U, D, D));
        MySettings.get().toggleSwitchChannelInAll();
        // Across all channels, from a2, D goes on to b1, D wraps from the last channel to a1 and U
        // wraps back to b1.
        assertEquals("b1 a1 b1 ", key(a, D, D, U));
        MySettings.get().toggleSwitchStyle();
        // The switch style reverses the keys: from b1, U now moves forward and wraps to a1, and D
        // moves back to b1.
        assertEquals("a1 b1 ", key(a, U, D));
    }

    @Test
    public void leftRightSwitchLinkOrSeek() {
        PlayerActivity a = start();
        // With streams of no length, R cycles a1's links: a1b, back to a1, and L goes to a1b
        // again.
        assertEquals("a1b a1 a1b ", key(a, R, R, L));
        longStreams(a);
        // Once the stream has a length, the same keys seek instead, ending at 20000 ms.
        key(a, R, R, L);
        assertEquals(20000, a.videoPlayer.getCurrentPosition());
        MySettings.get().toggleShowSeekBack();
        key(a, R);
        // With this setting on, R shows the info bar as well.
        assertTrue(PlayerActivity.infoBar.isShowing());
    }

    /**
     * Keeps the headers passed to the last setDataSource call, so a test can read what the player
     * sent; super keeps Robolectric's own handling.
     */
    @Implements(MediaPlayer.class)
    public static class HeaderShadow extends ShadowMediaPlayer {
        static Map<String, String> headers;

        @Implementation
        protected void setDataSource(Context c, Uri uri, Map<String, String> h) throws java.io.IOException {
            headers = h;
            super.setDataSource(c, uri, h);
        }
    }

    @Test
    @Config(shadows = HeaderShadow.class)
    public void timeOutMovesOnWithUserAgent() {
        PlayerActivity a = start();
        MySettings.get().saveUserAgent("TestAgent/1");
        MySettings.get().saveTimeOut(1);
        longStreams(a);
        // A negative preparation delay keeps Robolectric's player from ever finishing a1's
        // preparation, so only the time-out can move playback on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(H + "a1"), new MediaInfo(0, -1));
        a.playChannel();
        // With this time-out setting the switch comes at exactly 10000 ms: a1 is still playing at
        // 9999 and a1b one ms later.
        idle(9999);
        assertEquals("a1", playing(a));
        idle(1);
        assertEquals("a1b", playing(a));
        // Paused a second after it started, it stays paused past the time-out.
        idle(1000);
        PlayerActivity.infoBar.show();
        PlayerActivity.infoBar.playPauseButton.performClick();
        idle(20000);
        assertEquals("a1b", playing(a));
        assertFalse(a.videoPlayer.isVideoPlaying());
        // The headers are from the last source set, a1b's, and carry the saved agent.
        assertEquals("TestAgent/1", HeaderShadow.headers.get("User-Agent"));
        // Frees the port for the other tests' sandbox.
        PlayerActivity.appServer.stop();
    }

    @Test
    public void sourceAndPositionAreRemembered() {
        PlayerActivity a = start();
        MySettings.get().toggleRememberURLIndex();
        // With the link remembered, R picks a1b, D goes to a2, and U returns to a1 on a1b rather
        // than its first link.
        assertEquals("a1b a2 a1b ", key(a, R, D, U));
        MySettings.get().toggleRememberPlay();
        longStreams(a);
        // Moving 20000 ms in and letting a second run gives a position to remember; leaving and
        // returning must restore it.
        a.seekBy(20000);
        idle(1000);
        key(a, D);
        assertTrue(a.videoPlayer.getCurrentPosition() < 20000);
        key(a, U);
        assertTrue(a.videoPlayer.getCurrentPosition() >= 20000);
    }

    @Test
    public void aStartWithoutAListBreaksNeitherTheMenuNorTheNextStart() {
        // The list address names a file that does not exist, so the app starts with no channels.
        PlayerActivity a = AppRun.start("file:/none/channels.txt");
        key(a, KEYCODE_MENU);
        send(L);
        send(KEYCODE_DPAD_CENTER);
        // Menu, left and OK through the focused window must play nothing and not crash.
        assertEquals("", a.videoPlayer.videoPath);
        // A normal start afterwards must still play a1 and step to a2.
        a = start();
        assertEquals("a1", playing(a));
        assertEquals("a2 ", key(a, D));
    }

    @Test
    public void backAsksOrQuickExits() {
        PlayerActivity a = start();
        key(a, KEYCODE_BACK);
        // Back opens a confirmation; confirming must finish the activity and close the popup.
        a.confirmPopup.confirmButton.performClick();
        assertTrue(a.isFinishing());
        assertFalse(a.confirmPopup.popupWindow.isShowing());
        // With the other exit style, back finishes at once with no popup, so a fresh activity is
        // started to try it.
        MySettings.get().toggleExitStyle();
        a = start();
        key(a, KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    @Test
    public void floatingPlayerPlaysUntilTapped() {
        PlayerActivity a = start();
        PlayerActivity.hideOpenNewUI(a);
        // Without overlay permission, the first call opens the system screen that grants it
        // instead of showing a window.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Shadows.shadowOf(a).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        PlayerActivity.hideOpenNewUI(a);
        ShadowWindowManagerImpl wm = Shadow.extract(a.windowManager);
        // The floating player is the last view added to the window manager and plays the same
        // address as the activity.
        View player = wm.getViews().get(wm.getViews().size() - 1);
        assertEquals(a.playUrl, ((com.player.views.GVideoPlayer) player).videoPath);
        // Down at 10, a move to 60 and up at 60 make a drag, so the player keeps floating.
        touch(player::dispatchTouchEvent, 10, 60, 60);
        assertTrue(a.isFloating);
        // A slow drag, a pixel at a time, is a move too, not a tap.
        touch(player::dispatchTouchEvent, 60, 61, 62, 63, 63);
        assertTrue(a.isFloating);
        // Down and up at the same point are a tap, which removes the view and ends floating mode.
        touch(player::dispatchTouchEvent, 60, 60);
        assertFalse(wm.getViews().contains(player) || a.isFloating);
    }

    @Test
    public void p2pBindsServicesAndEngineLinksPlay() throws Exception {
        MySettings.get().toggleUseP2p();
        String link = "p2p://127.0.0.1:8899/stream1";
        try (ServerSocket engine = new ServerSocket(9906, 9, InetAddress.getByName("127.0.0.1"))) {
            engine.setSoTimeout(10000);
            PlayerActivity a = AppRun.start(AppRun.list("P,#genre#\np," + link + "\nt,tvbus://t\n"));
            assertEquals(8, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
            try (Socket command = engine.accept()) {
                // The app must connect to 9906 and send a first line naming stream1.
                assertTrue(new Scanner(command.getInputStream()).nextLine().contains("stream1"));
            }
            assertEquals(NetUtils.startDownload(link, "9906"), a.videoPlayer.videoPath);
            // The tvbus channel resolves no address, so after D the shortened path is empty and
            // key returns a lone space.
            assertEquals(" ", key(a, D));
        }
    }
}
