// Small working replacement for the outside com.gaeamobile.game.brightness.BrightnessManager:
// reads the system screen brightness and sets the activity window's own.
package com.gaeamobile.game.brightness;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessManager {
    private final Activity activity;

    public BrightnessManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The system screen brightness, 0 to 255.
     */
    public int getSysBrightness() {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Sets the window's brightness to value out of 255.
     */
    public void setAppBrightness(int value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value / 255.0f;
        activity.getWindow().setAttributes(lp);
    }
}
