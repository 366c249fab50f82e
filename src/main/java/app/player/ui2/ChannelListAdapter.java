/*
 * Binds each Channel of a ChannelCategory to a row showing its number, its title, an optional
 * programme line, a favourite mark and a live or playing icon. onBindViewHolder reads the playing
 * position from ChannelCatalog, the shown category and focused row from PlayerConstants, and the
 * number-hiding option from MySettings. It sets every visibility, colour and background on each
 * call because holders are reused. A click records a pending action in PlayerConstants and then
 * passes the category and position to the activity callback, while a long click goes to the
 * optional longClickListener.
 */
package app.player.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.channel.Channel;
import app.channel.ChannelCategory;
import app.channel.ChannelCatalog;
import app.crash.AppInitializer;

import com.airbnb.lottie.LottieAnimationView;
import com.player.activity.PlayerActivity;
import com.player.views.ScrollTextView;
import com.playermi.mi2022.R;

import setting.MySettings;

public class ChannelListAdapter extends RecyclerView.Adapter {
    /**
     * Character data read only through this class's decodeString, which returns entries i to i2 -
     * 1 each XORed with i3.
     */
    private static short[] encodedChars = {23814, 32465, -23750, 22358};

    public Context context;
    public ChannelCategory channels;
    /**
     * Loaded once per adapter and shared by the logo view of every favourite row.
     */
    public Drawable placeholderDrawable;
    public ItemLongClickListener longClickListener;

    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public ChannelListAdapter(Context context, ChannelCategory channelCategory) {
        this.context = context;
        this.channels = channelCategory;
        this.placeholderDrawable = context.getResources().getDrawable(R.drawable.draw007a);
    }

    @Override // RecyclerView.Adapter
    public int getItemCount() {
        return this.channels.channels.size();
    }

    @Override // RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int inflatedId) {
        return new ChannelViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout0029, viewGroup, false));
    }

    @Override // RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder channelViewHolder, final int itemPosition) {
        int color;
        String epgTitle;
        ChannelViewHolder viewHolder = (ChannelViewHolder) channelViewHolder;
        Channel channel = this.channels.channels.get(itemPosition);
        viewHolder.title.setText(channel.number);
        viewHolder.subtitle.setText(channel.title);
        // The summary shows the title of source 6 only when AppInitializer.ready is set, the
        // channel has at least seven sources, and that title differs from a fixed four-character
        // string. The size check runs before get(6), so a channel with fewer sources never reaches
        // it, and the assignment inside the condition keeps the title for the else branch.
        if (!AppInitializer.ready || channel.sources.size() <= 6 || (epgTitle = channel.sources.get(6).getTitle()).equals(decodeString(0, 4, 8632))) {
            viewHolder.summary.setVisibility(View.GONE);
        } else {
            viewHolder.summary.setText(epgTitle);
            viewHolder.summary.setVisibility(View.VISIBLE);
        }
        // Favourite channels show the shared drawable; for the others the logo is GONE, so it
        // takes no space in the row.
        if (channel.favored) {
            viewHolder.logo.setImageDrawable(this.placeholderDrawable);
            viewHolder.logo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.logo.setVisibility(View.GONE);
        }
        // With numbers hidden, the whole number column is gone and playingIcon marks the playing
        // channel instead. The playing row is the one whose category equals the shown category and
        // whose index equals this position.
        if (MySettings.get().isChannelNumHide()) {
            viewHolder.container.setVisibility(View.GONE);
            if (ChannelCatalog.categoryIndex == PlayerConstants.currentCategory && ChannelCatalog.channelIndex == itemPosition) {
                viewHolder.playingIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playingIcon.setVisibility(View.GONE);
            }
        } else {
            // With numbers shown, title is made visible again before the check, because a reused
            // holder may have hidden it; for the playing row, liveIcon takes the number's place.
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.playingIcon.setVisibility(View.GONE);
            if (ChannelCatalog.categoryIndex == PlayerConstants.currentCategory && ChannelCatalog.channelIndex == itemPosition) {
                viewHolder.liveIcon.setVisibility(View.VISIBLE);
                viewHolder.title.setVisibility(View.GONE);
            } else {
                viewHolder.liveIcon.setVisibility(View.GONE);
            }
        }
        // In layout mode 1, the focused row (PlayerConstants.currentChannel) gets the highlight
        // drawable and marquee scrolling, and other rows end in an ellipsis. In any other mode the
        // background stays transparent and the focused row is marked by colour color006b instead.
        if (PlayerConstants.layoutMode == 1) {
            viewHolder.summary.setTextColor(ContextCompat.getColor(this.context, R.color.color004b));
            viewHolder.subtitle.setTextColor(ContextCompat.getColor(this.context, R.color.color004b));
            if (itemPosition == PlayerConstants.currentChannel) {
                viewHolder.itemView.setBackground(ContextCompat.getDrawable(this.context, R.drawable.draw0063));
                viewHolder.subtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                viewHolder.summary.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                viewHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
                viewHolder.subtitle.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.summary.setTextColor(ContextCompat.getColor(this.context, R.color.color006d));
                viewHolder.summary.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            viewHolder.subtitle.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.summary.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            if (itemPosition == PlayerConstants.currentChannel) {
                viewHolder.summary.setTextColor(ContextCompat.getColor(this.context, R.color.color006b));
                color = ContextCompat.getColor(this.context, R.color.color006b);
            } else {
                viewHolder.summary.setTextColor(ContextCompat.getColor(this.context, R.color.color006d));
                color = ContextCompat.getColor(this.context, R.color.color004b);
            }
            viewHolder.subtitle.setTextColor(color);
        }
        // The pending action 6 and argument 0 are written before the callback runs, so they are
        // already in place while it handles the selection. PlayerConstants.callback must be a
        // PlayerActivity.ChannelCallback or the cast throws ClassCastException.
        viewHolder.itemView.setOnClickListener(view -> {
            PlayerConstants.pendingAction = 6;
            PlayerConstants.pendingArg = 0;
            ((PlayerActivity.ChannelCallback) PlayerConstants.callback).onChannelSelected(PlayerConstants.currentCategory, itemPosition);
        });
        // Returns true in both branches, so the long press counts as handled even when no listener
        // is set.
        viewHolder.itemView.setOnLongClickListener(view -> {
            if (ChannelListAdapter.this.longClickListener != null) {
                ChannelListAdapter.this.longClickListener.onItemLongClick(itemPosition);
                return true;
            }
            return true;
        });
    }

    /**
     * Finds the row's views and sizes them once from ScreenDimens.textSize and
     * ScreenDimens.channelItemHeight.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private static short[] encodedChars = {188, 191, 190, 185, 184};
        public TextView title;
        public ScrollTextView subtitle;
        public ScrollTextView summary;
        public LinearLayout container;
        public ImageView logo;
        public LottieAnimationView liveIcon;
        public LottieAnimationView playingIcon;

        /**
         * Same decoding as the adapter's method, over this class's own array.
         */
        private static String decodeString(int i, int i2, int i3) {
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        public ChannelViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.id013e);
            this.subtitle = itemView.findViewById(R.id.id013d);
            this.summary = itemView.findViewById(R.id.id014b);
            this.liveIcon = itemView.findViewById(R.id.id00a9);
            this.playingIcon = itemView.findViewById(R.id.id0170);
            this.logo = itemView.findViewById(R.id.id00a3);
            this.container = itemView.findViewById(R.id.id00bd);

            // Sizes are in pixels. With textSize 30, the title gets 24 px and the summary 20 px; the
            // subtitle keeps the full size.
            this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenDimens.textSize*4) / 5);
            this.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenDimens.textSize);
            this.summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenDimens.textSize*2) / 3);

            // Both icons are squares of 2/5 of the row height, the logo is 1/4 of it, and the
            // number column is as wide as the row is high. With channelItemHeight 100, that gives
            // 40 px icons, a 25 px logo and a 100 px wide column.
            ViewGroup.LayoutParams liveIconParams = this.liveIcon.getLayoutParams();
            liveIconParams.height = (ScreenDimens.channelItemHeight*2) / 5;
            liveIconParams.width = (ScreenDimens.channelItemHeight*2) / 5;
            this.liveIcon.setLayoutParams(liveIconParams);

            ViewGroup.LayoutParams playingIconParams = this.playingIcon.getLayoutParams();
            playingIconParams.height = (ScreenDimens.channelItemHeight*2) / 5;
            playingIconParams.width = (ScreenDimens.channelItemHeight*2) / 5;
            this.playingIcon.setLayoutParams(playingIconParams);

            ViewGroup.LayoutParams logoParams = this.logo.getLayoutParams();
            logoParams.height = ScreenDimens.channelItemHeight / 4;
            logoParams.width = ScreenDimens.channelItemHeight / 4;
            this.logo.setLayoutParams(logoParams);

            ViewGroup.LayoutParams containerParams = this.container.getLayoutParams();
            containerParams.width = ScreenDimens.channelItemHeight;
            this.container.setLayoutParams(containerParams);

            // The row was inflated with its parent, so it already has layout params that can be
            // changed here.
            ViewGroup.LayoutParams rowParams = itemView.getLayoutParams();
            rowParams.height = ScreenDimens.channelItemHeight;
            itemView.setLayoutParams(rowParams);
            // the number column is as wide as a fixed sample text
            int measureText = (int) this.title.getPaint().measureText(decodeString(0, 5, 141));
            // The width is measured after title's text size was set above, so it follows
            // ScreenDimens.textSize; measuring earlier would use the size from the layout file.
            ViewGroup.LayoutParams titleParams = this.title.getLayoutParams();
            titleParams.width = measureText;
            this.title.setLayoutParams(titleParams);
        }
    }
}
