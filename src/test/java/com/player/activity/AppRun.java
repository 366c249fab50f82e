package com.player.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.channel.ChannelCatalog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import setting.MySettings;

/** Starts the app as a user would, against a channel list this machine serves from a file. */
public class AppRun {
    /** This machine, where the tests' lists place their streams. */
    public static final String H = "http://127.0.0.1/";

    /** Writes a channel list file and returns its address. */
    public static String list(String text) {
        try {
            File file = File.createTempFile("channels", ".txt");
            file.deleteOnExit();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return file.toURI().toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves the channel list address, starts PlayerActivity and waits until it plays the list. */
    public static PlayerActivity start(String listAddress) {
        // Robolectric's media player "plays" any address as a stream of no known length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        MySettings.get().saveChannelUrl(listAddress);
        // The device's primary volume, which holds the app's folder (ChannelCatalog.cacheDir).
        File volume = new File(ChannelCatalog.cacheDir).getParentFile();
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", volume, "Internal storage", UserHandle.SYSTEM, Environment.MEDIA_MOUNTED).build());
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        idleUntil(() -> activity.playerMenu != null);
        return activity;
    }

    /** Runs the main thread's tasks until done holds (the list is read on a worker thread). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main thread's tasks due within ms from now. */
    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms);
    }

    /** Presses each key on the activity and returns what played after each. */
    public static String key(PlayerActivity a, int... codes) {
        String played = "";
        for (int code : codes) {
            a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
            idle(0);
            played += playing(a) + " ";
        }
        return played;
    }

    /** A key pressed and released through the input path of the window that has the focus. */
    public static void send(int keyCode) {
        ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(0);
    }

    /** The address playing, shortened to its path on this machine. */
    public static String playing(PlayerActivity a) {
        return a.videoPlayer.videoPath.replace(H, "");
    }

    /** A touch at (x, x) for each x: down at the first, moves, up at the last (one x: only down). */
    public static void touch(Predicate<MotionEvent> target, float... xs) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            target.test(MotionEvent.obtain(time, time, i == 0 ? 0 : i < xs.length - 1 ? 2 : 1, xs[i], xs[i], 0));
        }
        idle(0);
    }

    /** Whether something listens on the port of this machine. */
    public static boolean open(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
