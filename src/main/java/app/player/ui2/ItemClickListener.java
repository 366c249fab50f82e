/*
 * A callback that receives the position of a clicked item.
 */
package app.player.ui2;

public interface ItemClickListener {
    void onItemClick(int position);
}
