/*
 * Nothing is asserted: the run is for looking at, and its results are the printed lines and the
 * PNG.
 */
package com.player.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import app.channel.Channel;
import app.channel.ChannelCatalog;
import app.channel.ChannelCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -q test -Dtest=Start): launches the app under Robolectric with
 * stubs/channels.txt as its channel list, opens the channel list with the OK key, prints the playing
 * channel and the catalog with each channel's number and links, and writes the screen to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        PlayerActivity activity = AppRun.start(new File("stubs/channels.txt").getAbsoluteFile().toURI().toString());
        // The OK key goes straight to onKeyDown, and idling runs the tasks it queued, such as
        // opening the channel panel.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        AppRun.idle(0);
        System.out.println("Playing: " + ChannelCatalog.channelTitle + " at " + activity.videoPlayer.videoPath);
        System.out.println("Channel list:");
        // The catalog iterates as categories, each holding its channels with their numbers and
        // links.
        for (ChannelCategory category : PlayerActivity.catalog) {
            System.out.println("  " + category.title);
            for (Channel channel : category.channels) {
                System.out.println("    " + channel.number + " " + channel.title + " " + channel.href);
            }
        }
        // The activity's window is drawn into an ARGB bitmap of the same pixel size as its decor
        // view.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The channel panel sits in its own popup window, outside the decor view, so it is
        // measured at a third of the screen's width and its full height, laid out at the top-left
        // and drawn over the same canvas.
        View panel = activity.channelPanel.contentView;
        panel.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth() / 3, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, panel.getMeasuredWidth(), panel.getMeasuredHeight());
        panel.draw(canvas);
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath() + (activity.channelPanel.popupWindow.isShowing() ? " (channel list open)" : ""));
        // Runs whatever the main looper still has queued before the test ends.
        shadowOf(activity.getMainLooper()).idle();
    }
}
