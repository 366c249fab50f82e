package app.player.ui2;

import android.graphics.Point;

/** Sizes in px for the popups, computed by PlayerActivity from the screen before any panel is built. */
public class UiConfig {
    public static Point screenSize = new Point();
    public static int textSize;
    public static int normalTextSize;
    public static int itemHeight;
}
