/*
 * A callback that receives the position of a long-pressed item.
 */
package app.player.ui2;

public interface ItemLongClickListener {
    void onItemLongClick(int position);
}
