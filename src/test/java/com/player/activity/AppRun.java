package com.player.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import app.channel.ChannelCatalog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import setting.MySettings;

/** Starts the app as a user would, against a channel list this machine serves from a file. */
public class AppRun {

    /** Writes a channel list file and returns its address. */
    public static String list(String text) throws IOException {
        File file = File.createTempFile("channels", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.toURI().toString();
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
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
