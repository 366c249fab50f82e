/*
 * Runs the player and checks the once-a-second tick. With default settings and an appointment 60 s
 * ahead, the speed and time views stay hidden and channel a1 keeps playing. After both settings
 * are toggled on and the appointment is moved to now, the next tick shows both views, copies the
 * clock text and switches to b1 with the channel menu and info bar open. The stored appointment
 * time is then cleared.
 */
package app.player.ui;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.player.activity.AppRun.idle;
import static com.player.activity.AppRun.playing;
import static com.player.activity.PlaybackTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.player.activity.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import setting.MySettings;

@RunWith(RobolectricTestRunner.class)
public class SpeedMonitorTest {

    @Test
    public void ticksShowSpeedAndClockPerSettingsAndKeepAppointments() {
        PlayerActivity a = start();
        long now = System.currentTimeMillis() / 1000;
        a.getSharedPreferences("settings", 0).edit().putLong("appoint_ts", now + 60).putInt("appointment_1", 2).commit();
        idle(1000);
        // VISIBLE is 0 and GONE is 8, the largest visibility value, so a sum of 16 means both
        // views are GONE.
        assertEquals(GONE * 2, a.netSpeedView.getVisibility() + a.timeView.getVisibility());
        assertEquals("a1", playing(a));
        MySettings.get().toggleShowNetSpeed();
        MySettings.get().toggleShowTime();
        a.getSharedPreferences("settings", 0).edit().putLong("appoint_ts", now).commit();
        idle(1000);
        // A sum of 0 (VISIBLE) is only possible when both views are VISIBLE.
        assertEquals(VISIBLE, a.netSpeedView.getVisibility() + a.timeView.getVisibility());
        assertEquals(a.clockView.getText(), a.timeView.getText());
        assertEquals("b1", playing(a));
        assertTrue(PlayerActivity.channelMenu.isPopupShowing() && PlayerActivity.infoBar.isShowing());
        // The appointment time is reset to 0 once it fires, so it cannot fire again.
        assertEquals(0, MySettings.get().getAppointTs());
    }
}
