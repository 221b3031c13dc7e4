/*
 * Checks the network check MainActivity makes at start and the battery level it reports. With no
 * active network, a dialog titled 网络异常 is shown, with 退出 as the positive button and 重试 as the
 * negative one. Pressing 重试 checks again and, while still offline, shows a new dialog. A battery
 * broadcast reaches Unity as a percentage.
 */
package com.welbetec.g.shywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The network check at start and the battery level. */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void offlineStartShowsTheDialogAndRetryShowsItAgain() {
        // A null active network is how the test goes offline. Robolectric reports a connected
        // network by default, and the online test relies on that.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestApp.startMain();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络异常", shadowOf(dialog).getTitle().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("重试", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work queued on the main looper, so that the second dialog exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void onlineStartShowsNoDialog() {
        TestApp.startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void batteryLevelReachesUnityInPercent() {
        TestApp.startMain();
        // Level 40 on a scale of 50 is expected as 40 * 100 / 50 = 80, so the raw level is not
        // sent.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestApp.log("Unity").contains("GameMain.OnBatteryChanged 80"));
    }
}
