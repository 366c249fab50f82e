/*
 * Tests PlayerMenu, whose left list (groupListView) holds groups and whose right list
 * (channelListView) holds the chosen group's entries. open() clears static state left by earlier
 * tests, starts the app on the shared list and opens the menu with MENU. pick() clicks a group row
 * and then an entry row, and answer() fills the latest text dialog and confirms it. Later groups
 * are addressed from the end of groupsData, because a non-empty pendingList inserts one more group
 * among the categories. The checks read back MySettings, the player, the views and the catalog.
 */
package app.player.ui2;

import static app.player.ui2.Ui.press;
import static app.player.ui2.Ui.row;
import static com.player.activity.AppRun.idle;
import static com.player.activity.AppRun.key;
import static com.player.activity.AppRun.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import app.channel.ChannelCatalog;
import app.crash.AppInitializer;

import com.player.activity.AppRun;
import com.player.activity.PlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import setting.MySettings;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest {
    PlayerActivity activity;
    PlayerMenu menu;

    /** Starts the app and opens the menu with the MENU key. */
    void open() throws Exception {
        // Static: they outlive the activities of earlier tests.
        SourceGroupList.instance = null;
        // groupIndex is static too; resetting it makes the menu open on group 0.
        PlayerMenu.groupIndex = 0;
        activity = Ui.start();
        menu = activity.playerMenu;
        key(activity, KeyEvent.KEYCODE_MENU);
        // Called only for its side effect: it lays out the menu and runs the posted row focus.
        row(menu.listContainer, menu.groupListView, 0);
    }

    @After
    public void forgetGroups() {
        // Cleared after every test, so the North/South group does not leak into the next test's
        // menu.
        AppInitializer.pendingList.clear();
        SourceGroupList.instance = null;
    }

    void pick(int group, int item) {
        row(menu.listContainer, menu.groupListView, group).performClick();
        row(menu.listContainer, menu.channelListView, item).performClick();
        // Runs what the two clicks posted before the test reads the results.
        idle(0);
    }

    AlertDialog answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        return dialog;
    }

    @Test
    public void linkGroupPlaysTheChosenLink() throws Exception {
        open();
        // From the links group, LEFT, DOWN and OK pick the second address of City News, so
        // urlIndex becomes 1.
        press(menu.listContainer, KeyEvent.KEYCODE_DPAD_LEFT);
        press(menu.listContainer, KeyEvent.KEYCODE_DPAD_DOWN);
        press(menu.listContainer, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, ChannelCatalog.urlIndex);
        assertEquals("http://tv/city2", activity.videoPlayer.videoPath);
    }

    @Test
    public void indexGroupsStoreTheChosenEntry() throws Exception {
        AppInitializer.pendingList.addAll(Arrays.asList("North", "South"));
        open();
        MySettings settings = MySettings.get();
        // A 640x480 picture on a 960x540 screen: full screen (0), then its own ratio (1).
        activity.videoPlayer.videoWidth = 640;
        activity.videoPlayer.videoHeight = 480;
        int[] widths = new int[2];
        for (int scale = 0; scale < 2; scale++) {
            pick(1, scale);
            activity.videoPlayer.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
            widths[scale] = activity.videoPlayer.getMeasuredWidth();
        }
        // Scale 0 fills the 960 px width. Scale 1 keeps 4:3, so the height of 540 gives a width of
        // 540 × 4 / 3 = 720.
        assertArrayEquals(new int[]{960, 720}, widths);
        assertEquals(1, settings.getScreenScale());
        assertEquals(1, activity.videoView.screenScale);
        IMediaPlayer player = activity.videoPlayer.mediaPlayer;
        pick(2, 1);
        assertEquals(1, settings.getMediaCodec());
        // Changing the codec must build a new media player instance.
        assertNotSame(player, activity.videoPlayer.mediaPlayer);
        pick(3, 4);
        assertEquals(4, settings.getTimeOut());
        // The pending group follows the categories and shifts the later groups by one.
        pick(5, 1);
        // North is entry 0 and South entry 1 of the pending group.
        assertEquals("South", settings.getProvince());
        // The third group from the end stores the chosen entry's text from menuEntries.
        pick(menu.groupsData.size() - 3, 2);
        assertEquals(PlayerMenu.menuEntries.get(2), settings.getOptionValue());
    }

    @Test
    public void hidingACategoryOfTheReloadedListRebuildsTheCatalogAndGreysIt() throws Exception {
        open();
        // The list is read again (message 1003, as after an upload) with other categories.
        MySettings.get().saveChannelUrl(AppRun.list("Music,#genre#\nJazz,http://tv/jazz\nTalk,#genre#\nT1,http://tv/t1\n"));
        ChannelCatalog before = PlayerActivity.catalog;
        activity.handler.sendEmptyMessage(1003);
        // The reload is asynchronous, so the test waits until the catalog reference is replaced.
        AppRun.idleUntil(() -> PlayerActivity.catalog != before);
        // Entry 1 of group 4 is Talk; hiding it leaves favourites and Music, so the size is 2.
        pick(4, 1);
        assertTrue(MySettings.get().isCategoryHide("Talk"));
        assertEquals(2, PlayerActivity.catalog.size());
        assertEquals("Music", PlayerActivity.catalog.get(1).title);
        // channelMenu must use the rebuilt catalog object itself.
        assertSame(PlayerActivity.catalog, PlayerActivity.channelMenu.groups);
        View row = row(menu.listContainer, menu.channelListView, 1);
        assertEquals(Color.GRAY, ((CategoryListAdapter.CategoryViewHolder) menu.channelListView.getChildViewHolder(row)).label.getCurrentTextColor());
        // Picking the greyed entry again shows Talk, and the catalog is back to three groups.
        pick(4, 1);
        assertEquals(3, PlayerActivity.catalog.size());
    }

    @Test
    public void togglesFlipTheirFlagAndShowTheirEffect() throws Exception {
        open();
        MySettings s = MySettings.get();
        BooleanSupplier[][] flags = {{s::isShowTime, s::isShowNetSpeed, s::isShiJiListStyle, s::isShowEpgList, s::isChannelNumHide, s::isEyeProtectMode},
            {s::isQuickExitStyle, s::isReverseSwitchStyle, s::isUseP2P, s::isRememberPlay, s::isRememberURLIndex, s::isSwitchChannelInAll, s::isShowSeekBack, null, s::isStartAtPowerOn}};
        int first = menu.groupsData.size() - 2;
        for (int g = 0; g < 2; g++) {
            for (int i = 0; i < flags[g].length; i++) {
                if (flags[g][i] != null) {
                    pick(first + g, i);
                    // Every flag starts false, so one pick must turn it true.
                    assertTrue(flags[g][i].getAsBoolean());
                }
            }
        }
        assertEquals(View.VISIBLE, activity.eyeFilter.getVisibility());
        assertEquals(8, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
        // The time and speed views change on the one-second tick, so a second passes before they
        // are checked.
        idle(1000);
        assertEquals(View.VISIBLE, activity.timeView.getVisibility());
        assertEquals(View.VISIBLE, activity.netSpeedView.getVisibility());
        // Picking eye protection (entry 5) a second time turns it off and hides the filter.
        pick(first, 5);
        assertEquals(View.GONE, activity.eyeFilter.getVisibility());
    }

    @Test
    public void optionDialogsSaveTheTypedValue() throws Exception {
        open();
        // The options group is fourth from the end.
        int options = menu.groupsData.size() - 4;
        pick(options, 0);
        // Entry 0 is the background image: its toast names the entry.
        answer("file:/none/background.png");
        assertEquals("file:/none/background.png", MySettings.get().getSplashPng());
        CharSequence label = ((CategoryListAdapter.CategoryViewHolder) menu.channelListView.getChildViewHolder(row(menu.listContainer, menu.channelListView, 0))).label.getText();
        // The toast must begin with the label of the entry that was changed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(label.toString()));
        pick(options, 1);
        answer("Agent/1");
        assertEquals("Agent/1", MySettings.get().getUserAgent());
    }

    @Test
    public void wrongResetPasswordChangesNothing() throws Exception {
        open();
        MySettings.get().toggleShowTime();
        String address = MySettings.get().getChannelUrl();
        // Entry 7 of the last group asks for the reset password. A wrong one closes the dialog and
        // leaves both settings as they were.
        pick(menu.groupsData.size() - 1, 7);
        assertFalse(answer("wrong").isShowing());
        assertTrue(MySettings.get().isShowTime());
        assertEquals(address, MySettings.get().getChannelUrl());
    }

    @Test
    public void qrPanelShowsACodeAndOpensTheInfoPanel() throws Exception {
        open();
        // Entry 7 of the second-to-last group opens the settings popup with a QR bitmap.
        pick(menu.groupsData.size() - 2, 7);
        assertTrue(menu.settingsPopup.isShowing());
        assertNotNull(((BitmapDrawable) menu.qrImage.getDrawable()).getBitmap());
        menu.qrButton.performClick();
        // Robolectric records the most recently shown popup window; the info panel must be its
        // content and the settings popup must be closed.
        PopupWindow info = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertSame(menu.infoPanel, info.getContentView());
        assertTrue(info.isShowing());
        assertFalse(menu.settingsPopup.isShowing());
    }

    @Test
    public void menuHidesAfterTenSecondsAndStartsOverOnDismiss() throws Exception {
        open();
        pick(3, 5);
        // Eleven seconds without input hide the menu, and groupIndex returns to 0 even though
        // group 3 was last picked.
        idle(11000);
        assertFalse(menu.popupWindow.isShowing());
        assertEquals(0, PlayerMenu.groupIndex);
        // A long press opens it on the entries of the first group (the links), at the first one.
        touch(activity::onTouchEvent, 100);
        // Idles so the long press is detected and the menu shows.
        idle(1000);
        assertTrue(menu.popupWindow.isShowing());
        press(menu.listContainer, KeyEvent.KEYCODE_DPAD_UP);
        // OK ends on link 0, the first address of City News.
        press(menu.listContainer, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, ChannelCatalog.urlIndex);
        assertEquals("http://tv/city", activity.videoPlayer.videoPath);
    }
}
