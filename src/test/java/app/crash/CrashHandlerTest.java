/*
 * Checks that an uncaught exception on a new thread makes CrashHandler write exactly one report
 * file in a subdirectory of the catalog cache directory. It also checks that the report's path is
 * stored in shared preferences named after that subdirectory, and that the same throwable then
 * reaches whatever handler sits in defaultHandler. The test swaps defaultHandler for a recorder
 * and restores it in finally, so the process-wide handler stays as it was for later tests.
 */
package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import app.channel.ChannelCatalog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashWritesReportStoresPathAndReachesPreviousHandler() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The later count of exactly one subdirectory assumes this directory holds none
        // beforehand.
        File cache = new File(ChannelCatalog.cacheDir);
        cache.mkdirs();
        CrashHandler handler = CrashHandler.getInstance();
        Thread.UncaughtExceptionHandler previous = handler.defaultHandler;
        Throwable[] passed = new Throwable[1];
        // A one-slot array, because a lambda cannot assign a local variable.
        handler.defaultHandler = (t, e) -> passed[0] = e;
        RuntimeException crash = new IllegalStateException("boom-in-test");
        try {
            Thread thread = new Thread(() -> {
                // The exception escapes run(), so the runtime hands it to the uncaught-exception
                // handler and not to the test thread.
                throw crash;
            });
            thread.start();
            // The join is bounded at 20 s. If the handler hangs, passed[0] stays null and the
            // assertion below fails instead of blocking.
            thread.join(20000);
        } finally {
            handler.defaultHandler = previous;
        }

        assertSame(crash, passed[0]);
        File[] dirs = cache.listFiles(File::isDirectory);
        assertEquals(1, dirs.length);
        File[] reports = dirs[0].listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()));
        assertTrue(report.contains("boom-in-test"));
        // The preferences file is named after the report directory and must hold one entry: the
        // report's path.
        Object[] stored = RuntimeEnvironment.getApplication().getSharedPreferences(dirs[0].getName(), Context.MODE_PRIVATE).getAll().values().toArray();
        assertEquals(1, stored.length);
        assertEquals(reports[0].getPath(), stored[0]);
        // The file is deleted before its directory because File.delete fails on a non-empty
        // directory.
        reports[0].delete();
        dirs[0].delete();
    }
}
