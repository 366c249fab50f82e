package app.resolver;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The header lines of a request, by lower-case name. */
public class ResolverContext {
    public final Map<String, String> headers = new HashMap<>();

    /** Adds a "Name: value" line; a line without a colon is ignored. */
    public void addLine(String line) {
        int colon = line.indexOf(':');
        if (colon > 0) {
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
        }
    }
}
