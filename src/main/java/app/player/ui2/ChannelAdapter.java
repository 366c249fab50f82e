/*
 * Binds each channel row and sends its click, long press, focus and key events, with the row's
 * position, to four optional listeners. The row bound at selectedPosition takes the focus, so
 * setSelectedPosition moves focus by rebinding one row.
 */
package app.player.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.channel.ChannelCategory;

import com.playermi.mi2022.R;

/** The channel rows of ChannelListPopup: each reports clicks, focus, long presses and keys with its position. */
public class ChannelAdapter extends ChannelListAdapter {
    /**
     * Each listener is read when its event happens, so it can be set after rows are bound.
     */
    public OnItemListener itemClickListener;
    public OnItemListener itemSelectedListener;
    public OnItemListener itemLongClickListener;
    public OnItemKeyListener itemKeyListener;
    /** The row that takes the focus when it is bound: at first the popup's current row. */
    public int selectedPosition = ChannelListPopup.currentPosition;

    public interface OnItemListener {
        void onItem(View view, int position);
    }

    public interface OnItemKeyListener {
        boolean onKey(View view, int keyCode, KeyEvent event, int position);
    }

    public ChannelAdapter(Context context, ChannelCategory category) {
        super(context, category);
    }

    @Override // RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View row = holder.itemView;
        // Each bind replaces the holder's listeners with ones that capture this bind's position.
        row.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItem(view, position);
            }
        });
        row.setOnLongClickListener(view -> {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItem(view, position);
            }
            // Consumed even without a listener, so a long press never also fires the click.
            return true;
        });
        row.setOnFocusChangeListener((view, hasFocus) -> {
            // The focused row gets the highlight drawable, and a row losing focus goes
            // transparent.
            view.setBackground(hasFocus ? ContextCompat.getDrawable(context, R.drawable.draw0063) : new ColorDrawable(Color.TRANSPARENT));
            if (hasFocus && itemSelectedListener != null) {
                itemSelectedListener.onItem(view, position);
            }
        });
        // Without a listener the key is not consumed and goes on to default handling.
        row.setOnKeyListener((view, keyCode, event) -> itemKeyListener != null && itemKeyListener.onKey(view, keyCode, event, position));
        if (position == selectedPosition) {
            // Posted, so the focus request runs after this bind has returned.
            row.post(row::requestFocus);
        }
    }

    /** Moves the focus to the row at position. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The rebind passes the position check above and requests focus.
        notifyItemChanged(position);
    }
}
