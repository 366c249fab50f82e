package app.player.ui2;

import static com.player.activity.AppRun.idle;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.player.activity.AppRun;
import com.player.activity.PlayerActivity;

/** Drives the running app as a user does: keys on its views and the rows of its popups. */
final class Ui {
    static final String LIST = "News,#genre#\nCity News,http://tv/city#http://tv/city2\n"
            + "World News,http://tv/world\nTown,http://tv/town\nSport,#genre#\nBall,http://tv/ball\n";

    static PlayerActivity start() {
        return AppRun.start(AppRun.list(LIST));
    }

    /** Lays out a popup's content, runs what that posts (row focus) and returns a row of the list. */
    static View row(View content, RecyclerView list, int position) {
        int size = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        content.measure(size, size);
        content.layout(0, 0, 2000, 2000);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A key pressed and released on the view (a view group hands it to its focused child). */
    static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(0);
    }
}
