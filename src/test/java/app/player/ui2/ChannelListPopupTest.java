/*
 * Checks the channel list popup that channelMenu holds when the list-style setting is toggled. OK
 * or a tap opens it, and a click or OK on a row plays that channel. A long press or MENU toggles
 * the row's favourite in both the catalog and the settings. Rows and groups wrap around, including
 * through the empty favourites group. open() builds the state that both tests start from.
 */
package app.player.ui2;

import static app.player.ui2.Ui.press;
import static com.player.activity.AppRun.key;
import static com.player.activity.AppRun.send;
import static com.player.activity.AppRun.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
public class ChannelListPopupTest {
    PlayerActivity activity;
    ChannelListPopup popup;

    void open() throws Exception {
        // Only a list that shows a group may take its category as the one shown.
        PlayerConstants.currentCategory = -1;
        activity = Ui.start();
        MySettings.get().toggleShiJiListStyle();
        popup = PlayerActivity.channelMenu;
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * Positions count within the group the popup currently shows.
     */
    View row(int position) {
        return Ui.row(popup.contentView, popup.channelList, position);
    }

    @Test
    public void okOrTapOpensThePopupWhoseRowsPlayAndFavour() throws Exception {
        open();
        assertTrue(popup.isPopupShowing());
        assertNull(activity.channelPanel.popupWindow);
        popup.popupWindow.dismiss();
        // After the dismiss, a tap at (100, 100) must reopen the popup.
        touch(activity::onTouchEvent, 100, 100);
        assertTrue(popup.isPopupShowing());

        // The playing row is marked without the default list ever opening.
        assertEquals(View.VISIBLE, ((ChannelListAdapter.ChannelViewHolder) popup.channelList.getChildViewHolder(row(0))).liveIcon.getVisibility());
        // Row 1 of News is World News. Clicking it plays that address and sets channelIndex to 1.
        row(1).performClick();
        assertEquals("http://tv/world", activity.videoPlayer.videoPath);
        assertEquals(1, ChannelCatalog.channelIndex);
        row(2).requestFocus();
        // OK goes to the focused row, Town, so Town plays without a click.
        press(popup.contentView, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("http://tv/town", activity.videoPlayer.videoPath);

        // Catalog group 0 holds the favourites, so News is group 1 and Town is its channel 2.
        Channel town = PlayerActivity.catalog.get(1).channels.get(2);
        // A long press adds Town to group 0 and to the stored favourites; MENU on the same row
        // then removes it from both.
        row(2).performLongClick();
        assertTrue(PlayerActivity.catalog.get(0).channels.contains(town));
        assertTrue(MySettings.get().isChannelFavored(town));
        press(popup.contentView, KeyEvent.KEYCODE_MENU);
        assertFalse(PlayerActivity.catalog.get(0).channels.contains(town));
        assertFalse(MySettings.get().isChannelFavored(town));
    }

    @Test
    public void rowsAndGroupsWrapAroundThroughTheEmptyGroup() throws Exception {
        open();
        send(KeyEvent.KEYCODE_DPAD_UP);
        // UP on the first of the three News rows wraps to the last row, index 2, and DOWN wraps
        // back to 0.
        assertEquals(2, ChannelListPopup.currentPosition);
        assertTrue(row(2).isFocused());
        send(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, ChannelListPopup.currentPosition);
        assertTrue(row(0).isFocused());

        // Groups: 0 the favourites (empty here), 1 News, 2 Sport.
        send(KeyEvent.KEYCODE_DPAD_RIGHT);
        // News (1) passes Sport (2) and wraps to the empty favourites group 0, so an empty group
        // is not skipped.
        send(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, ChannelListPopup.currentGroup);
        send(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, ChannelListPopup.currentGroup);
        send(KeyEvent.KEYCODE_DPAD_LEFT);
        send(KeyEvent.KEYCODE_DPAD_LEFT);
        // LEFT from 1 goes 1 to 0, then wraps to 2.
        assertEquals(2, ChannelListPopup.currentGroup);
        // The next and previous buttons wrap the same way as the keys: 2 to 0, then 0 to 2.
        popup.nextButton.performClick();
        assertEquals(0, ChannelListPopup.currentGroup);
        popup.prevButton.performClick();
        assertEquals(2, ChannelListPopup.currentGroup);
    }
}
