/*
 * Looks up three charsets by their decoded names when the class is first loaded, and keeps only
 * the first in charset.
 */
package app.session;

import java.nio.charset.Charset;

public class Charsets {

    private static short[] encoded = {11157,11155,11245,11137,11155,11139,11145,11145,7403,7402,7416,7315,7302,11591,11613,11585,11555,11574,11574,11579,11575,11555,11583};

    public static final Charset charset;

    private static String decode(int index, int end, int key) {

        char[] decoded = new char[end - index];

        for (int i = 0; i < end - index; i++) {
            decoded[i] = (char) (encoded[index + i] ^ key);
        }

        return new String(decoded);
    }
    
    static {
        charset = Charset.forName(decode(0,8, 11200));
        // The results are discarded. If a name is unsupported, forName throws and class loading
        // fails with ExceptionInInitializerError.
        Charset.forName(decode(8,13,7358));
        Charset.forName(decode(13,23,11534));
    }
}
