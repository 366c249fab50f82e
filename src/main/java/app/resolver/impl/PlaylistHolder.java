package app.resolver.impl;

import app.Result;

/** Hands a result tagged with the holder's value to its request's listener, if the request still has one. */
public class PlaylistHolder {
    public final String value;

    public PlaylistHolder(String value) {
        this.value = value;
    }

    public void handle(Result result, Object target) {
        result.value = value;
        if (result.request.listener != null) {
            result.request.listener.onResult(result);
        }
    }
}
