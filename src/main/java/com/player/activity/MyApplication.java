package com.player.activity;

import android.app.Application;
import android.content.Context;

import app.crash.CrashHandler;

/** The application: keeps its context where the rest of the app reads it, and reports crashes. */
public class MyApplication extends Application {
    public static MyApplication instance;
    public static Context context;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        appContext = getApplicationContext();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.context = this;
        // The handler is one per process: a second application in it (as under tests) keeps the first's.
        if (Thread.getDefaultUncaughtExceptionHandler() != crashHandler) {
            crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }
}
