/*
 * Serves one asset file, fixed at construction, as the body of each request it handles. onRequest
 * opens the asset through MyApplication.instance, reads it as text, and sends it with a content
 * type taken from the response headers or a fixed fallback. A read failure ends the response with
 * status 500.
 */
package app.handler;

import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import com.player.activity.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/** Reads a file from assets and responds with its content. */
public class AssetTextHandler implements HttpServerRequestCallback {
    private static short[] $ = {9681, 9680, 9666, 9641, 9660, 1278, 1234, 1235, 1225, 1240, 1235, 1225, 1168, 1257,
            1220, 1229, 1240, 4242, 4227, 4254, 4242, 4297, 4238, 4242, 4235, 4234, 4317, 4294, 4229, 4238, 4231, 4244,
            4245, 4227, 4242, 4315, 4243, 4242, 4224, 4299, 4318};

    public String assetPath;

    /**
     * Returns i1 - i chars, where char k is table entry i + k XORed with key i2. For example, $(0,
     * 5, key) reads entries 0 to 4.
     */
    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }

    public AssetTextHandler(String asset) {
        this.assetPath = asset;
    }

    @Override
    public void onRequest(AsyncHttpServerRequest req, AsyncHttpServerResponse res) {
        String path = this.assetPath;
        StringBuffer sb = new StringBuffer();
        try (InputStream    is     = MyApplication.instance.getAssets().open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, $(0, 5, 9604)))) {
            String         line;
            while (null != (line = reader.readLine())) {
                // readLine strips line terminators, so the lines are joined with nothing between
                // them.
                sb.append(line);
            }
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
            res.code(500).end();
            return;
        }
        String content = sb.toString();
        AsyncHttpServerResponse callback = res;
        Multimap map = res.getHeaders().getMultiMap();
        // send takes the content type first. The type comes from the response's own header map,
        // using a key lowercased with Locale.US so the result does not depend on the device
        // locale. When that header is absent, a fixed string is used.
        String   appId = map.getString($(5, 17, 1213).toLowerCase(Locale.US));
        appId = (null == appId) ? $(17, 41, 4326) : appId;
        callback.send(appId, content);
    }

}
