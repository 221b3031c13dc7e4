/*
 * Robolectric tests of the permission gate for reading external storage, one test per outcome.
 * Already granted leads to MainActivity. Denied but still askable leads to a toast and a new
 * request after 500 ms. Denied for good leads to the app's details settings and a new check on
 * return. setUp takes the application whose granted permissions the tests change.
 */
package com.welbetec.g.shywl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ApplyPermissionActivityTest {
    /**
     * The only permission involved: every request checked must ask for exactly this one.
     */
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.givePermissionLevels();
    }

    @Test
    public void allHeldOpensMainActivityWhichStartsTheSdk() {
        shadowOf(app).grantPermissions(STORAGE);
        ApplyPermissionActivity gate = Robolectric.buildActivity(ApplyPermissionActivity.class).setup().get();

        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
        // Building MainActivity from the intent the gate started is what has to produce the SDK's
        // success callback to GameMain.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(TestApp.log("Unity").contains("GameMain.AndroidSdkCallBack INIT_STATUS_SUCCESS"));
    }

    @Test
    public void deniedButAskableToastsAndAsksAgainAfter500ms() {
        ApplyPermissionActivity gate = Robolectric.buildActivity(ApplyPermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE}, asked.requestedPermissions);

        // A rationale of true stands for a user who denied the permission but can still be asked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        gate.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow the game to have the necessary permissions.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(490));
        // After 490 ms the last request is still the first one; 10 ms more reaches 500 ms, and a
        // new request for the same permission appears.
        assertSame(asked, shadowOf(gate).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNotSame(asked, shadowOf(gate).getLastRequestedPermission());
        assertArrayEquals(new String[] {STORAGE}, shadowOf(gate).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void deniedForGoodOpensDetailsSettingsAndChecksAgainOnReturn() {
        ApplyPermissionActivity gate = Robolectric.buildActivity(ApplyPermissionActivity.class).setup().get();
        // A rationale of false stands for a denial the system will no longer ask about, so only
        // settings can change it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        gate.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});

        Intent settings = shadowOf(gate).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.welbetec.g.shywl", settings.getDataString());

        shadowOf(app).grantPermissions(STORAGE);
        // The permission is granted before returning, and even a cancelled result leads on, so the
        // gate checks the permission itself rather than the result code.
        shadowOf(gate).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }
}
