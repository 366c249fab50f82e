/*
 * Feeds PlaylistResolver the lines of a raw HTTP request and checks SessionState and the Result
 * given to the request's listener. A well-formed request finishes without failure and yields the
 * Location value, with header names looked up in lower case. A first line that is not HTTP clears
 * the request's listener.
 */
package app.resolver.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.Request;
import app.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistResolverTest {

    @Test
    public void requestLinesReachFinishAndTheListener() {
        Result[] got = new Result[1];
        // A one-slot array captures the Result from the callback.
        Request request = new Request(r -> got[0] = r);
        SessionState state = new SessionState(request, null);
        PlaylistResolver resolver = new PlaylistResolver(state);
        // The request as it comes over a socket, cut into lines at each line feed.
        for (String line : "GET /list HTTP/1.1\r\nHost: 127.0.0.1\r\nLocation: http://127.0.0.1/a.m3u\r\n\r\n".split("\n")) {
            resolver.resolve(line);
        }

        assertNull(state.failure);
        assertTrue(state.finished);
        assertSame(request, got[0].request);
        assertEquals("http://127.0.0.1/a.m3u", got[0].value);
        // The header was sent as "Host" and is found as "host".
        assertEquals("127.0.0.1", got[0].headers.get("host"));
    }

    @Test
    public void nonHttpFirstLineDropsTheListener() {
        Request request = new Request(r -> { });
        new PlaylistResolver(new SessionState(request, null)).resolve("hello");
        // The listener is set to null, so it can no longer be reached.
        assertNull(request.listener);
    }
}
