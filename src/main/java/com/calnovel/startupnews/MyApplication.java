package com.calnovel.startupnews;

import android.app.Application;

/**
 * Gives the data managers and utilities the application context.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
