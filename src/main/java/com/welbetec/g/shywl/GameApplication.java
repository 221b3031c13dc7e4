/*
 * Application class whose onCreate only defers to the base SDK application.
 */
package com.welbetec.g.shywl;

import com.welbetec.gaeagame.GaeaSDKApplication;

public class GameApplication extends GaeaSDKApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
