package app;

import java.util.Map;

/** A request's headers once it is read, and the value its handler tagged it with. */
public class Result {
    public final Request request;
    public final Map<String, String> headers;
    public String value;

    public Result(Request request, Map<String, String> headers) {
        this.request = request;
        this.headers = headers;
    }
}
