/*
 * Checks the default channel panel held in channelPanel. A tap or OK opens its popup while
 * channelMenu stays closed. DPAD keys move the highlight and OK plays the highlighted row, and
 * each row shows its one-based number. MENU or a long press toggles a favourite, and the
 * hide-number setting hides the number column and brings it back.
 */
package app.player.ui2;

import static app.player.ui2.Ui.press;
import static app.player.ui2.Ui.row;
import static com.player.activity.AppRun.key;
import static com.player.activity.AppRun.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import app.channel.Channel;
import app.channel.ChannelCatalog;

import com.player.activity.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import setting.MySettings;

@RunWith(RobolectricTestRunner.class)
public class PlayerConstantsTest {

    @Test
    public void tapOrOkOpensTheListWhoseRowsPlayAndLongPressFavours() throws Exception {
        PlayerActivity activity = Ui.start();
        PlayerConstants panel = activity.channelPanel;
        touch(activity::onTouchEvent, 100, 100);
        assertTrue(panel.popupWindow.isShowing());
        // The panel is closed so the OK path is tested on its own.
        panel.hide();
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(panel.popupWindow.isShowing());
        assertFalse(PlayerActivity.channelMenu.isPopupShowing());

        // DOWN moves from City News (row 0) to World News (row 1), and OK plays it.
        press(panel.contentView, KeyEvent.KEYCODE_DPAD_DOWN);
        press(panel.contentView, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("http://tv/world", activity.videoPlayer.videoPath);
        assertEquals(1, ChannelCatalog.channelIndex);
        View town = row(panel.contentView, panel.channelList, 2);
        // The row at position 2 shows "3", so numbers start at 1.
        assertEquals("3", ((ChannelListAdapter.ChannelViewHolder) panel.channelList.getChildViewHolder(town)).title.getText().toString());
        town.performClick();
        assertEquals("http://tv/town", activity.videoPlayer.videoPath);

        // MENU on the highlighted row (World News), or a long press, toggles its favourite.
        Channel world = PlayerActivity.catalog.get(1).channels.get(1);
        // Town was clicked, yet MENU acts on World News, so a click changes what plays without
        // moving the highlight.
        press(panel.contentView, KeyEvent.KEYCODE_MENU);
        assertTrue(PlayerActivity.catalog.get(0).channels.contains(world));
        assertTrue(MySettings.get().isChannelFavored(world));
        // A long press on the favoured row removes the favourite again.
        row(panel.contentView, panel.channelList, 1).performLongClick();
        assertFalse(PlayerActivity.catalog.get(0).channels.contains(world));
        assertFalse(MySettings.get().isChannelFavored(world));

        // The number column hides with the setting and comes back on the same rows (OK redraws).
        String shown = "";
        for (int i = 0; i < 2; i++) {
            // The first pass hides the column and the second shows it; OK after each toggle makes
            // the panel redraw its rows.
            MySettings.get().toggleHideChannelNum();
            press(panel.contentView, KeyEvent.KEYCODE_DPAD_CENTER);
            shown += ((ChannelListAdapter.ChannelViewHolder) panel.channelList.getChildViewHolder(row(panel.contentView, panel.channelList, 0))).container.getVisibility() + " ";
        }
        // GONE is 8 and VISIBLE is 0, so the expected text is "8 0 ".
        assertEquals(View.GONE + " " + View.VISIBLE + " ", shown);
    }
}
