/*
 * Checks the HTTP server the player opens on port 2020. The root must answer with a content type
 * and every line of the bundled index.html. A JSON upload to /upload must leave one file in the
 * app's cache folder, come back listed in the reply, and reach the channel catalog as one more
 * entry. Each test brings the app up through PlaybackTest.start and waits for the port to accept
 * connections. stop() then shuts the shared server down and empties the cache folder, so the next
 * test starts with neither.
 */
package com.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.channel.ChannelCatalog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppServerTest {

    @After
    public void stop() {
        // Clearing the static field after stopping lets the next test's app start a fresh server
        // on the same port.
        PlayerActivity.appServer.stop();
        PlayerActivity.appServer = null;
        for (File file : new File(ChannelCatalog.cacheDir).listFiles()) {
            file.delete();
        }
    }

    static HttpURLConnection request(String path) throws Exception {
        PlaybackTest.start();
        // The request waits until a plain socket connection to 2020 succeeds, and fails after
        // idleUntil's ten seconds.
        AppRun.idleUntil(() -> AppRun.open(2020));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:2020" + path).openConnection();
        c.setReadTimeout(10000);
        return c;
    }

    @Test
    public void rootServesThePage() throws Exception {
        HttpURLConnection c = request("/");
        String page = new String(c.getInputStream().readAllBytes());
        assertNotNull(c.getContentType());
        for (String line : Files.readAllLines(Paths.get("src/main/assets/index.html"))) {
            assertTrue(page.contains(line));
        }
    }

    @Test
    public void uploadIsSavedListedAndLoaded() throws Exception {
        HttpURLConnection c = request("/upload");
        // The old catalog is kept to compare by identity, since the upload replaces the object
        // rather than changing it.
        ChannelCatalog before = PlayerActivity.catalog;
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write("{}".getBytes());
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes()));
        File[] files = new File(ChannelCatalog.cacheDir).listFiles();
        assertEquals(1, files.length);
        // The reply's first key maps to an array holding exactly one entry.
        assertEquals(1, answer.getJSONArray(answer.keys().next()).length());
        AppRun.idleUntil(() -> PlayerActivity.catalog != before);
        assertEquals(before.size() + 1, PlayerActivity.catalog.size());
    }
}
