// Stand-in for the Gaea SDK's application class (sign-in, billing, share SDK): a plain Application.
package com.welbetec.gaeagame;

import android.app.Application;

public class GaeaSDKApplication extends Application {
}
