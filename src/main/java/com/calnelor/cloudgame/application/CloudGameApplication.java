package com.calnelor.cloudgame.application;

import android.app.Application;
import android.content.Context;

import app.util.AppInitializer;

/**
 * The application. The instance is kept from attachBaseContext on, so static helpers (such as the
 * log paths) can read the application context before any activity starts.
 */
public class CloudGameApplication extends Application {

    public static CloudGameApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init();
    }

    public static CloudGameApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }
}
