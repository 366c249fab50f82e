// Stand-in for TVBus's TVCore (a native stream engine, not served here): it resolves no stream, so its prepared event carries no address ("{}").
package com.tvbus.engine;

public class TVCore {

    private static final String EMPTY_JSON = "{}";

    private TVListener listener;

    public void setTVListener(TVListener listener) {
        this.listener = listener;
    }

    public void start(String url) {
        TVListener l = listener;
        if (l != null) {
            l.onStart(EMPTY_JSON);
            l.onPrepared(EMPTY_JSON);
        }
    }

    public void stop() {
        TVListener l = listener;
        if (l != null) {
            l.onStop(EMPTY_JSON);
        }
    }
}
