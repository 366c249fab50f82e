/*
 * Shows a popup with a group header and a channel list, so the user can page through channel
 * groups and pick or favorite channels. The constructor inflates and sizes the views, then calls
 * restoreSelection. restoreSelection clamps the catalog's stored category and channel indexes and
 * calls showGroup, which builds a new ChannelAdapter and wires its listeners. Group paging, list
 * scrolling, item selection and favoriting call resetHideTimer, which reposts one Runnable that
 * dismisses the popup ten seconds later. currentGroup and currentPosition are static, so every
 * instance shares them. Dismissing the popup cancels the timer and restores the selection from
 * ChannelCatalog.
 */
package app.player.ui2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.channel.Channel;
import app.channel.ChannelCatalog;
import app.channel.ChannelCategory;

import androidx.recyclerview.widget.RecyclerView;

import app.AppUtils;

import com.player.activity.PlayerActivity;
import com.player.views.RVListView;
import com.playermi.mi2022.R;

import setting.MySettings;

/**
 * 频道列表 Popup 视图
 * 包含：分组标题切换 + 频道列表
 */
public class ChannelListPopup {

    public static int seed = -6797;
    /**
     * Character table read only through decode; each call takes its own slice and key.
     */
    private static short[] encoded = {4505, 4505, 4505, 4504, 4484, 24501, 29712, 17090, -26513, -30657, -32352, 24501, 29712,
            17090, -26513, -29839, 32684, -30408, -32262, 24258, 20710, 28344, 26118, -30977, -975, 23693, 25673,
            -31568, -386, -21178, -22238, 30676, 32119, 24240, 9720};

    public Context context;
    public ChannelCatalog groups;
    public View rootView;
    public View contentView;
    public PopupWindow popupWindow;
    public LinearLayout groupHeader;
    public TextView groupTitle;
    public ImageView prevButton;
    public ImageView nextButton;
    public RVListView channelList;
    public ChannelAdapter adapter;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the auto-hide
     * Runnable runs on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Created lazily by resetHideTimer and then reused, so removeCallbacks can cancel the one
     * pending post.
     */
    public Runnable hideRunnable;
    public OnChannelClickListener itemListener;
    /**
     * Index into groups of the group being shown; it is static, so all instances share it.
     */
    public static int currentGroup = 0;
    /**
     * Selected row within the shown group; showGroup and the item-selected listener set it.
     */
    public static int currentPosition = 0;
    /**
     * Receives the group index and the adapter row that was clicked; for a placeholder group the
     * row is always 0.
     */
    public interface OnChannelClickListener {
        void onItemClick(int group, int channel);
    }

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * 构造函数
     */
    public ChannelListPopup(Context context, ChannelCatalog groups) {
        this.context = context;
        this.groups = groups;

        LayoutInflater inflater = LayoutInflater.from(context);
        // rootView is used only as the anchor for the first showAtLocation.
        rootView = inflater.inflate(R.layout.layout001d, null);
        contentView = inflater.inflate(R.layout.layout0020, null);

        groupHeader = contentView.findViewById(R.id.id00b6);
        groupTitle = contentView.findViewById(R.id.id013c);
        prevButton = contentView.findViewById(R.id.id00a5);
        nextButton = contentView.findViewById(R.id.id00ab);
        channelList = contentView.findViewById(R.id.id00c7);

        // The title is 10/9 of the normal text size with integer division, so 36 px gives 40.
        int minTextSize = UiConfig.normalTextSize * 10 / 9;
        groupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);

        TextView headText = new TextView(this.context);
        headText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConfig.normalTextSize);
        // The header width is the measured width of a decoded string drawn at normal size, not the
        // width of the group title.
        int textLength = (int) headText.getPaint().measureText(decode(0, 19, 4521));

        ViewGroup.LayoutParams layoutParams = groupHeader.getLayoutParams();
        layoutParams.height = UiConfig.itemHeight;
        layoutParams.width = textLength;
        groupHeader.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams prevParams = prevButton.getLayoutParams();
        // The arrows are 3/5 of the item height, so 60 px gives 36.
        prevParams.height = UiConfig.itemHeight * 3 / 5;
        prevButton.setLayoutParams(prevParams);

        ViewGroup.LayoutParams nextParams = nextButton.getLayoutParams();
        nextParams.height = UiConfig.itemHeight * 3 / 5;
        nextButton.setLayoutParams(nextParams);


        // This must follow the findViewById calls, because showGroup writes to groupTitle and
        // channelList.
        restoreSelection();

        channelList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Every scroll state change, including the end of a fling, pushes back the
                // auto-hide.
                resetHideTimer();
            }
        });

        prevButton.setOnClickListener(view -> prevGroup());
        nextButton.setOnClickListener(view -> nextGroup());

        contentView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        prevGroup();
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        nextGroup();
                        break;
                }
            }
            // Returning false leaves the key unconsumed, so after the group switch the focused
            // view still gets its normal handling.
            return false;
        });
    }

    /**
     * These static helpers take Object arguments and cast them; an argument of the wrong type
     * throws ClassCastException.
     */
    public static void playChannel(Object activity, int index) {
        ((PlayerActivity) activity).playChannel(index);
    }

    public static boolean isRememberPlay(Object settings) {
        return ((MySettings) settings).isRememberPlay();
    }

    public static String substring(Object text, int start, int end) {
        return ((String) text).substring(start, end);
    }

    public static boolean canDrawOverlays(Object context) {
        return Settings.canDrawOverlays((Context) context);
    }

    public static int indexOf(Object text, Object part) {
        return ((String) text).indexOf((String) part);
    }

    public static void hidePanel(Object panel) {
        ((PlayerConstants) panel).hide();
    }

    public static String getUserAgent(Object settings) {
        return ((MySettings) settings).getUserAgent();
    }

    public static void requestLayout(Object surfaceView) {
        ((SurfaceView) surfaceView).requestLayout();
    }

    public static Object getSystemService(Object activity, Object name) {
        return ((Activity) activity).getSystemService((String) name);
    }

    public static boolean alwaysTrue() {
        return true;
    }

    // XOR-decodes length entries of data starting at offset
    public static String decodeShorts(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (data[offset + index] ^ key);
        }
        return new String(chars);
    }

    public static Channel getCurrentChannel(Object catalog) {
        return ((ChannelCatalog) catalog).getCurrentChannel();
    }

    public static void setLayoutParams(Object layout, Object params) {
        ((LinearLayout) layout).setLayoutParams((ViewGroup.LayoutParams) params);
    }

    public final void nextGroup() {
        // Wraps forward: with 5 groups, index 4 goes to 0.
        if (currentGroup < groups.size() - 1)
            currentGroup ++;
        else
            currentGroup = 0;

        showGroup(currentGroup);
        resetHideTimer();
    }

    public final void prevGroup() {
        // Wraps backward by setting size and then decrementing: with 5 groups, 0 becomes 5 and
        // then 4.
        if (currentGroup <= 0)
            currentGroup = groups.size();
        currentGroup --;
        showGroup(currentGroup);
        resetHideTimer();
    }


    /**
     * 重置自动隐藏计时器
     */
    public final void resetHideTimer() {
        // The first call creates the Runnable; later calls remove its pending post first, so only
        // one dismissal is queued at a time. The Runnable dereferences popupWindow, so showPopup
        // must have created it before the delay ends.
        if (hideRunnable == null) {
            hideRunnable = () -> popupWindow.dismiss();
        } else {
            handler.removeCallbacks(hideRunnable);
        }
        handler.postDelayed(hideRunnable, 10000);
    }

    public final void toggleFavorite(int position) {
        // Works on currentGroup, so position must index that group's channels; group 0 is used as
        // the favorites list.
        ChannelCategory group = groups.get(currentGroup);
        // Only groups with an empty icon take favorites; a null icon also returns here.
        if (!"".equals(group.icon)){
            return;
        }
        Channel channel = group.channels.get(position);
        String tip;
        // Unfavoring removes the channel from group 0; favoring appends it. In both cases the
        // choice is stored through MySettings and a toast shows the title with a decoded suffix.
        if (MySettings.get().isChannelFavored(channel)) {
            groups.get(0).channels.remove(channel);
            MySettings.get().setFavoredChannel(channel, false);
            tip = channel.title + decode(19, 25, 816);
        } else {
            groups.get(0).channels.add(channel);
            MySettings.get().setFavoredChannel(channel, true);
            tip = channel.title + decode(25, 29, 383);
        }
        AppUtils.instance.toast(tip);

        // Flips the channel's own flag so the row can redraw; the range change of length 1 rebinds
        // only that row.
        channel.favored = !channel.favored;
        adapter.notifyItemRangeChanged(position, 1);

        resetHideTimer();
    }

    public final void showGroup(int groupIndex) {
        // Showing the playing group starts the selection on the playing channel; any other group
        // starts at row 0.
        if (groupIndex == ChannelCatalog.categoryIndex)
            currentPosition = ChannelCatalog.channelIndex;
        else
            currentPosition = 0;

        groupTitle.setText(groups.get(groupIndex).title);
        // ChannelListAdapter marks the playing row only in the group it takes as shown.
        PlayerConstants.currentCategory = groupIndex;

        // 创建适配器
        ChannelCategory group = groups.get(groupIndex);
        // A group with an icon URL shows a single placeholder channel instead of its own list; a
        // null icon throws here.
        if (!group.icon.isEmpty()) {
            // The placeholder holds one channel whose title and number are decoded strings; a
            // click on it reports row 0 of groupIndex.
            ChannelCategory placeholderGroup = new ChannelCategory();
            Channel channel = new Channel();
            channel.title = decode(29, 34, 9905);
            channel.number = decode(34, 35, 9682);
            placeholderGroup.channels.add(channel);
            adapter = new ChannelAdapter(context, placeholderGroup);
        } else {
            adapter = new ChannelAdapter(context, group);
        }

        channelList.setAdapter(adapter);
        // Scrolls so that up to four rows show above the selection: position 10 scrolls to 6,
        // position 2 clamps to 0.
        channelList.getLayoutManager().scrollToPosition(Math.max(0, currentPosition - 4));

        // A new adapter is built on every call, so all four listeners are attached again here.
        adapter.itemClickListener = (view, position) -> {
            if (itemListener != null) {
                itemListener.onItemClick(groupIndex, position);
            }
        };

        adapter.itemSelectedListener = (view, position) -> {
            currentPosition = position;
            channelList.smoothScrollToPosition(position);
            resetHideTimer();
        };

        adapter.itemLongClickListener = (view, position) -> toggleFavorite(position);

        // Up on the first row and Down on the last row wrap the selection, for example Up at row 0
        // of 20 channels selects row 19. Other rows return false and keep the default focus
        // movement. The size comes from groups, even when a placeholder is shown.
        adapter.itemKeyListener = (view, keyCode, event, position) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        if (position == 0)
                            currentPosition = groups.get(currentGroup).channels.size() - 1;
                        else {
                            return false;
                        }
                    }
                    break;

                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        if (position == groups.get(currentGroup).channels.size() - 1)
                            currentPosition = 0;
                        else {
                            return false;
                        }
                    }
                    break;

                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        prevGroup();
                        return false;
                    }

                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        nextGroup();
                        return false;
                    }

                    case KeyEvent.KEYCODE_MENU: {
                        toggleFavorite(position);
                        return false;
                    }

                    default: {
                        return false;
                    }
                }
                // Runs only after a wrap; it scrolls and marks the row, and the listener still
                // returns false.
                channelList.getLayoutManager().scrollToPosition(currentPosition);
                adapter.setSelectedPosition(currentPosition);
            }
            return false;
        };
    }

    public void restoreSelection() {
        // With no catalog the list is left unbuilt.
        if (groups == null)
            return;
        // An out-of-range stored category falls back to group 1 when there are several groups,
        // otherwise to 0, and the channel resets to 0. For example, 3 groups with categoryIndex 5
        // give group 1, row 0.
        if (ChannelCatalog.categoryIndex >= groups.size()){
            if (groups.size() > 1)
                ChannelCatalog.categoryIndex = 1;
            else
                ChannelCatalog.categoryIndex = 0;
            ChannelCatalog.channelIndex = 0;
        }
        currentGroup = ChannelCatalog.categoryIndex;
        currentPosition = ChannelCatalog.channelIndex;
        showGroup(currentGroup);
    }

    /**
     * 显示 Popup
     */
    public void showPopup() {
        // The first call creates the window and anchors it to rootView; later calls reuse the
        // window with contentView as the parent.
        View parent = rootView;
        if (popupWindow != null) {
            parent = contentView;
        } else {
            // The window is as wide as its content and as tall as its parent; focusable lets key
            // events reach contentView, and an outside touch dismisses it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setClippingEnabled(false);
            popupWindow.update();

            // When the popup closes, the pending hide is cancelled and the view goes back to the
            // playing group and channel for the next show.
            popupWindow.setOnDismissListener(() -> {
                handler.removeCallbacks(hideRunnable);
                restoreSelection();
            });
        }
        popupWindow.showAtLocation(parent, Gravity.START, 0, 0);

        resetHideTimer();
    }
    public boolean isPopupShowing() {
        // Before the first showPopup there is no window, so the popup counts as not showing.
        if (popupWindow == null)
            return false;
        return popupWindow.isShowing();
    }
}
