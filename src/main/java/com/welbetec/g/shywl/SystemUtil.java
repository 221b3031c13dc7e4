/*
 * Static helpers that share one piece of state, the activity set by setActivity. showDialog needs
 * that activity, so setActivity must run first. The network check and the battery receiver use the
 * context they are passed instead.
 */
package com.welbetec.g.shywl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

/**
 * Network check, dialogs on the activity kept by setActivity, and the battery level sent to the
 * Unity object "GameMain".
 */
public class SystemUtil {
    /**
     * Null until setActivity runs; showDialog on a null activity throws NullPointerException.
     */
    private static Activity activity;

    public static void setActivity(Activity _activity) {
        activity = _activity;
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is reported as no network rather than thrown.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showDialog(final String title, final String text, final String buttonYES, final DialogInterface.OnClickListener listenerYES,
                                  final String buttonNO, final DialogInterface.OnClickListener listenerNO, final boolean cancelable) {
        // Dialogs must be built and shown on the UI thread, so the work is posted there; from
        // another thread the call returns before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(text)
                        .setPositiveButton(buttonYES, listenerYES)
                        .setNegativeButton(buttonNO, listenerNO)
                        .setCancelable(cancelable)
                        .show();
            }
        });
    }

    /**
     * Each battery change sends the level in percent to GameMain.OnBatteryChanged.
     */
    public static void registerBatteryReceiver(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 marks a missing extra, which the check below skips rather than sending a
                // wrong percentage.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    // Integer division truncates: level 45 of scale 50 sends "90", and level 1 of
                    // scale 3 sends "33".
                    UnityPlayer.UnitySendMessage("GameMain", "OnBatteryChanged", String.valueOf(level * 100 / scale));
                }
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
