package app.player.ui2;

/** Sizes in px for the list rows, computed by PlayerActivity from the screen before any panel is built. */
public class ScreenDimens {
    public static int textSize;
    public static int menuItemHeight;
    public static int channelItemHeight;
}
