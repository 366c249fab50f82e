package app.player.ui2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.channel.Channel;
import app.channel.ChannelCatalog;

import com.player.activity.PlayerActivity;
import com.player.views.RVListView;
import com.playermi.mi2022.R;

import setting.MySettings;

/**
 * The channel list panel of the default list style: the channels of one category, LEFT/RIGHT
 * move between categories, UP/DOWN between channels, OK or a click plays, MENU or a long press
 * toggles the favourite.
 */
public class PlayerConstants {
    /** The category shown and the highlighted row, as ChannelListAdapter reads them. */
    public static int currentCategory;
    public static int currentChannel;
    /** 1 highlights the current row with a background, 0 with colours only: the list style setting. */
    public static int layoutMode;
    public static int pendingAction;
    public static int pendingArg;
    /** The PlayerActivity.ChannelCallback that plays a chosen row. */
    public static Object callback;

    public Context context;
    public ChannelCatalog catalog;
    /** Set when a key opened the panel, so that the panel takes the keys at once. */
    public boolean keyTriggered;
    public View rootView;
    public View contentView;
    public TextView categoryTitle;
    public RVListView channelList;
    public ChannelListAdapter adapter;
    public PopupWindow popupWindow;

    public PlayerConstants(Context context, ChannelCatalog catalog, PlayerActivity.ChannelCallback channelCallback) {
        this.context = context;
        this.catalog = catalog;
        callback = channelCallback;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.layout001d, null);
        contentView = inflater.inflate(R.layout.panel_channels, null);
        categoryTitle = contentView.findViewById(R.id.category_title);
        channelList = contentView.findViewById(R.id.channel_list);
        contentView.setOnKeyListener((view, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && onKey(keyCode));
    }

    public void show() {
        layoutMode = MySettings.get().getChannelListStyle();
        currentCategory = Math.min(ChannelCatalog.categoryIndex, catalog.size() - 1);
        currentChannel = ChannelCatalog.channelIndex;
        showCategory();
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, UiConfig.screenSize.x / 3, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.showAtLocation(rootView, Gravity.START, 0, 0);
        if (keyTriggered) {
            contentView.requestFocus();
        }
    }

    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void showCategory() {
        categoryTitle.setText(catalog.get(currentCategory).title);
        adapter = new ChannelListAdapter(context, catalog.get(currentCategory));
        adapter.longClickListener = this::toggleFavorite;
        channelList.setAdapter(adapter);
        channelList.scrollToPosition(currentChannel);
    }

    /** Handles a pressed key; true when it was one of the panel's. */
    public boolean onKey(int keyCode) {
        int channels = catalog.get(currentCategory).channels.size();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Categories wrap around at both ends; the new one starts at its first row.
                currentCategory = (currentCategory + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1) + catalog.size()) % catalog.size();
                currentChannel = 0;
                showCategory();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (channels > 0) {
                    int previous = currentChannel;
                    currentChannel = (currentChannel + (keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : -1) + channels) % channels;
                    adapter.notifyItemChanged(previous);
                    adapter.notifyItemChanged(currentChannel);
                    channelList.scrollToPosition(currentChannel);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (currentChannel < channels) {
                    ((PlayerActivity.ChannelCallback) callback).onChannelSelected(currentCategory, currentChannel);
                    adapter.notifyDataSetChanged();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                if (currentChannel < channels) {
                    toggleFavorite(currentChannel);
                }
                return true;
            default:
                return false;
        }
    }

    /** Adds the row's channel to the favourites in category 0, or takes it out, and saves that. */
    public void toggleFavorite(int position) {
        Channel channel = catalog.get(currentCategory).channels.get(position);
        channel.favored = !channel.favored;
        MySettings.get().setFavoredChannel(channel, channel.favored);
        if (channel.favored) {
            catalog.get(0).channels.add(channel);
        } else {
            catalog.get(0).channels.remove(channel);
        }
        adapter.notifyDataSetChanged();
    }
}
