/*
 * Lists the groups of a SourceGroupList by title and marks the one at PlayerMenu.groupIndex. The
 * way it is marked depends on PlayerMenu.focusArea: at 1 the row gets the highlight drawable, and
 * otherwise only its text colour changes. Clicks pass the bound position to the optional
 * ItemClickListener.
 */
package app.player.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.playermi.mi2022.R;

public class ListSelectAdapter extends RecyclerView.Adapter {
    public ItemClickListener clickListener;
    public Context context;
    public SourceGroupList items;

    public ListSelectAdapter(Context context, SourceGroupList sourceGroupList) {
        this.context = context;
        this.items = sourceGroupList;
    }

    @Override // RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int inflatedId) {
        return new ListViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout002b, viewGroup, false));
    }

    @Override // RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder listViewHolder, final int itemPosition) {
        ListViewHolder viewHolder = (ListViewHolder) listViewHolder;
        // The cast requires every element of the list to be a ListItem; any other type throws
        // ClassCastException here.
        ListItem listItem = (ListItem) this.items.get(itemPosition);
        viewHolder.label.setText(listItem.title);
        // Both branches set the background and the text colour, so a reused holder never keeps the
        // look of an earlier row.
        if (PlayerMenu.focusArea == 1) {
            viewHolder.label.setTextColor(ContextCompat.getColor(this.context, R.color.color004b));
            if (PlayerMenu.groupIndex == itemPosition) {
                viewHolder.itemView.setBackground(ContextCompat.getDrawable(this.context, R.drawable.draw0063));
            } else {
                viewHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            viewHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            if (PlayerMenu.groupIndex == itemPosition) {
                viewHolder.label.setTextColor(ContextCompat.getColor(this.context, R.color.color006b));
            } else {
                viewHolder.label.setTextColor(ContextCompat.getColor(this.context, R.color.color004b));
            }
        }
        // The position is captured at bind time, and clicks are dropped while clickListener is
        // null.
        viewHolder.itemView.setOnClickListener(view -> {
            if (ListSelectAdapter.this.clickListener != null) {
                ListSelectAdapter.this.clickListener.onItemClick(itemPosition);
            }
        });
    }

    /**
     * Sized once at creation in the same way as the category rows: text size from
     * ScreenDimens.textSize and height from menuItemHeight.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public ListViewHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.id014e);
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenDimens.textSize);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = ScreenDimens.menuItemHeight;
            itemView.setLayoutParams(layoutParams);
        }
    }
}
