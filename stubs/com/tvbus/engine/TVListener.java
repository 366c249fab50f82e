// Stand-in for TVBus's TVListener (callbacks of a native stream engine, not served here): the members this app uses.
package com.tvbus.engine;

public interface TVListener {

    void onInited(String json);

    void onInfo(String json);

    void onStart(String json);

    void onPrepared(String json);

    void onQuit(String json);

    void onStop(String json);
}
