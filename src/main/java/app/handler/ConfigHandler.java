/*
 * Reads an integer id from the request URL's query string, asks ChannelCatalog to delete the cache
 * file for it, and responds with the rebuilt backup JSON.
 */
package app.handler;

import app.channel.ChannelCatalog;

import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import org.json.JSONObject;

/** Passes the id from the request query to ChannelCatalog and responds with the JSON it builds. */
public class ConfigHandler implements HttpServerRequestCallback {
    private static short[] $ = {6728, 6699, 1397, 2346, 2343};

    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }

    @Override
    public void onRequest(AsyncHttpServerRequest req, AsyncHttpServerResponse res) {
        String path = req.getUrl();
        // Limit 2 splits at the first match only, so parts[1] keeps the whole rest of the URL.
        // Without a match, an empty Multimap is used.
        String[]  parts  = path.split($(0, 2, 6676), 2);
        Multimap map;
        if (parts.length < 2) {
            map = new Multimap();
        } else {
            String params = parts[1];
            Multimap.StringDecoder decoder = Multimap.QUERY_DECODER;
            map = Multimap.parse(params, $(2, 3, 1363), false, decoder);
        }
        // A missing or non-numeric id makes parseInt throw NumberFormatException. This is not
        // caught here, so onRequest exits before deleting anything.
        int       chanId = Integer.parseInt(map.getString($(3, 5, 2371)));
        ChannelCatalog.deleteCacheFile(chanId);
        JSONObject root = ChannelCatalog.buildBackupJson();
        AsyncHttpServerResponse callback = res;
        callback.send(root);
    }

}
