package app.player.ui2;

import android.widget.PopupWindow;

/** A dismissed menu starts over at its group list. */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PlayerMenu menu;

    public PopupDismissListener(PlayerMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onDismiss() {
        menu.resetSelection();
    }
}
