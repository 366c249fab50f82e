package app.handler;

import app.channel.ChannelCatalog;

import app.resolver.impl.f;
import app.resolver.impl.j;

import org.json.JSONObject;

/** Passes the id from the request query to ChannelCatalog and responds with the JSON it builds. */
public class ConfigHandler implements f {
    private static short[] $ = {6728, 6699, 1397, 2346, 2343};

    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }

    @Override
    public void a(c.d.a.g0.o.b_2 req, c.d.a.g0.o.c_2 res) {
        String path = ((j)req).o;
        // A limit of 2 splits only at the first separator, so any later separators stay inside
        // parts[1].
        String[]  parts  = path.split($(0, 2, 6676), 2);
        c.d.a.g0.e map;
        // A path with no separator gets an empty map.
        if (parts.length < 2) {
            map = new c.d.a.g0.e();
        } else {
            String params = parts[1];
            c.d.a.g0.e.a decoder = c.d.a.g0.e.b;
            map = c.d.a.g0.e.a(params, $(2, 3, 1363), false, decoder);
        }
        // A missing or non-numeric value makes parseInt throw, which is not caught here, so no
        // response is sent.
        int       chanId = Integer.parseInt(map.a($(3, 5, 2371)));
        // The cache file is deleted before the JSON is built.
        ChannelCatalog.deleteCacheFile(chanId);
        JSONObject root = ChannelCatalog.buildBackupJson();
        c.d.a.g0.o.d_2 callback = (c.d.a.g0.o.d_2)res;
        callback.a(root);
    }

}
