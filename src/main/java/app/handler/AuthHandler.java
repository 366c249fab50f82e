/*
 * Handles a JSON body carrying two Base64 fields, decoded as file content and as file name. The
 * pair goes to ChannelCatalog.saveFile, and the result of ChannelCatalog.buildBackupJson is sent
 * back. Any exception while parsing, decoding, checking or saving is printed, and onRequest
 * returns before sending.
 */
package app.handler;

import android.util.Base64;

import app.channel.ChannelCatalog;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import org.json.JSONObject;

import java.io.File;

/** Passes two Base64 fields of the JSON request body to ChannelCatalog and responds with the JSON it builds. */
public class AuthHandler implements HttpServerRequestCallback {
    private static short[] $ = {7434, 7429, 7433, 7425, 2376, 2381, 2392, 2381};

    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }

    /**
     * Accepts only a bare name. It rejects . and .. and any name with a directory part, because
     * File.getName keeps just the last segment: "a/b" gives "b" and fails the equality.
     */
    private static boolean isPlainFileName(String name) {
        return !name.equals(".") && !name.equals("..") && new File(name).getName().equals(name);
    }

    @Override
    public void onRequest(AsyncHttpServerRequest req, AsyncHttpServerResponse res) {
        JSONObject json;
        try {
            json    = (JSONObject)req.getBody().get();
            String     content = new String(Base64.decode(json.optString($(0, 4, 7524)), Base64.DEFAULT));
            String     name    = new String(Base64.decode(json.optString($(4, 8, 2348)), Base64.DEFAULT));
            if (!isPlainFileName(name)) {
                throw new IllegalArgumentException();
            }
            ChannelCatalog.saveFile(name, content);
            json = ChannelCatalog.buildBackupJson();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        AsyncHttpServerResponse callback = res;
        try {
            callback.send(json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
