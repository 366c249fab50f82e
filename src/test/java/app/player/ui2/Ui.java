package app.player.ui2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.player.activity.AppRun;
import com.player.activity.PlayerActivity;

import java.io.IOException;
import java.time.Duration;

/** Drives the running app as a user does: keys, touches, and the rows of its popups. */
final class Ui {
    static final String LIST = "News,#genre#\nCity News,http://tv/city#http://tv/city2\n"
            + "World News,http://tv/world\nTown,http://tv/town\nSport,#genre#\nBall,http://tv/ball\n";

    static PlayerActivity start() throws IOException {
        return AppRun.start(AppRun.list(LIST));
    }

    /** Lays out a popup's content, runs what that posts (row focus) and returns a row of the list. */
    static View row(View content, RecyclerView list, int position) {
        int size = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        content.measure(size, size);
        content.layout(0, 0, 2000, 2000);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A key pressed and released on the view (a view group hands it to its focused child). */
    static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    static void key(PlayerActivity activity, int keyCode) {
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    /** A tap, or a touch held for a second. */
    static void touch(PlayerActivity activity, boolean hold) {
        long time = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } else {
            activity.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
