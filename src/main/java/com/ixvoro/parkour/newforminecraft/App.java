/*
 * Application subclass that only runs the default startup.
 */
package com.ixvoro.parkour.newforminecraft;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
