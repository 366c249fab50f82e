/*
 * Checks the static helpers of NetUtils: date strings relative to today, duration text, compress
 * and decompress with good and bad input, timestamp parsing that falls back to now, and
 * startDownload's request to a local engine. The format checks are loose (containment and regular
 * expressions), so only values and behaviour are pinned, not exact layout.
 */
package app.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    @Test
    public void datesAndDurations() {
        String year = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
        assertTrue(NetUtils.getDateDaysAgo(6).contains(year) && NetUtils.getDateAfterDays(0).contains(year));
        assertNotEquals(NetUtils.getDateDaysAgo(6), NetUtils.getDateDaysAgo(5));
        assertNotEquals(NetUtils.getDateAfterDays(0), NetUtils.getDateAfterDays(1));
        // 125 s is 2 min 5 s. The regex allows any separators and leading zeros, so both "02:05"
        // and "2m5s" pass. 3725 s is 1 h 2 min 5 s.
        assertTrue(NetUtils.formatDuration(125).matches("\\D*0*2\\D+0*5\\D*"));
        assertTrue(NetUtils.formatDuration(3725).matches("\\D*0*1\\D+0*2\\D+0*5\\D*"));
    }

    @Test
    public void compressRoundTripAndBadInput() throws Exception {
        byte[] data = "[1, 2, 3, 1, 2, 3, 1, 2, 3]".getBytes();
        byte[] packed = NetUtils.compress(data);
        assertArrayEquals(data, NetUtils.decompress(packed));
        // Five arbitrary bytes are not a valid compressed stream; decompress must return null
        // rather than throw.
        assertNull(NetUtils.decompress(new byte[] {1, 2, 3, 4, 5}));
        // Cut short: no more input will come (beside the test, so a hang fails it).
        assertNull(CompletableFuture.supplyAsync(() -> NetUtils.decompress(Arrays.copyOf(packed, packed.length / 2))).get(10, TimeUnit.SECONDS));
    }

    @Test
    public void parseTimestampFallsBackToNow() {
        long now = System.currentTimeMillis() / 1000;
        // Unparseable text yields the current time in epoch seconds, allowing 2 s of drift.
        assertTrue(Math.abs(NetUtils.parseTimestamp("not a time") - now) <= 2);
    }

    @Test
    public void startDownloadSendsOneGetToTheLocalEngine() throws Exception {
        // Port 0 picks a free port. The backlog is 1 and the socket is bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // accept() waits at most 10 s, so a missing request fails with a timeout instead of
            // hanging.
            server.setSoTimeout(10000);
            String local = NetUtils.startDownload("http://127.0.0.1:9906/live/ch1", "" + server.getLocalPort());
            try (Socket s = server.accept()) {
                // Only the request line is read, and its method must be GET.
                String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                assertTrue(line.startsWith("GET "));
                // A minimal HTTP/1.0 reply with an empty body gives the sender a complete
                // response.
                s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
            }
            Uri uri = Uri.parse(local);
            // The returned address must name a loopback host on the port that was handed in.
            assertTrue(InetAddress.getByName(uri.getHost()).isLoopbackAddress());
            assertEquals(server.getLocalPort(), uri.getPort());
        }
    }
}
