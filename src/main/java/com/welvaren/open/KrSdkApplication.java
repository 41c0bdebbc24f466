/*
 * Application subclass that runs AppInitializer when the application object is created.
 */
package com.welvaren.open;

import android.app.Application;

import startup.AppInitializer;

public class KrSdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }


}
