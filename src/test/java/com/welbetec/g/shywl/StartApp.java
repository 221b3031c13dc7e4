package com.welbetec.g.shywl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, the Android host: the player grants the permissions, the launcher
 * opens MainActivity, and every message Unity was sent is printed. Run it with
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.givePermissionLevels();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ApplyPermissionActivity gate = Robolectric.buildActivity(ApplyPermissionActivity.class).setup().get();
        System.out.println("running: " + gate.getClass().getSimpleName());
        Intent next = shadowOf(gate).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("running: " + main.getClass().getSimpleName() + (gate.isFinishing() ? " (launcher finished)" : ""));
        for (String line : TestApp.log("Unity")) {
            System.out.println("sent to Unity: " + line);
        }
    }
}
