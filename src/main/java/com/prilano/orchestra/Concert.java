package com.prilano.orchestra;

import android.app.Application;

/**
 * The app's Application: hands Symphony its context at start.
 */
public class Concert extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Symphony.init(this);
    }
}
