/*
 * Stores the application context in a static field in onCreate. getAppContext returns null until
 * then, and both PlatformCheck and WallpaperHelper depend on it.
 */
package com.mivorio.dev660523.app840709;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the helpers that are handed none.
 */
public class MivorioApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
