package com.drarivel.funnyapp.core;

import android.app.Application;

/**
 * The application; Prefs, FileUtils and ImageLoader reach it through getInstance().
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
