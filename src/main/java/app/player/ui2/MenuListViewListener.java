package app.player.ui2;

import androidx.recyclerview.widget.RecyclerView;

/** Scrolling the menu's list restarts the menu's hide timer. */
public class MenuListViewListener extends RecyclerView.OnScrollListener {
    public final PlayerMenu menu;

    public MenuListViewListener(PlayerMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        menu.scheduleHide();
    }
}
