// Stand-in for the GATA analytics SDK: not the SDK. It reads the app id and channel from the
// manifest's application meta-data (GATA_APPID, GATA_CHANNEL) and logs each event it is given
// under the tag GATA instead of sending it.
package com.gata.android.gatasdkbase;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class GATAAgent {
    public static final String TAG = "GATA";
    private static Context context;
    private static GATAConstant.GATACountry country;
    private static boolean collectDeviceInfo = true;
    private static boolean collectAndroidID = true;
    private static boolean canLocation = true;

    public static void setCollectDeviceInfo(boolean collect) {
        collectDeviceInfo = collect;
    }

    public static void setCollectAndroidID(boolean collect) {
        collectAndroidID = collect;
    }

    public static void setCanLocation(boolean can) {
        canLocation = can;
    }

    public static void initGATA(Context _context, GATAConstant.GATACountry _country) {
        context = _context.getApplicationContext();
        country = _country;
        Log.d(TAG, "initGATA " + country + " collectDeviceInfo = " + collectDeviceInfo
                + " collectAndroidID = " + collectAndroidID + " canLocation = " + canLocation);
    }

    private static String metaData(String name) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            return data == null || data.get(name) == null ? "" : String.valueOf(data.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppId() {
        return metaData("GATA_APPID");
    }

    public static String getChannel() {
        return metaData("GATA_CHANNEL");
    }

    public static String getVersionCode() {
        if (context == null) {
            return "";
        }
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void setEvent(String name) {
        Log.d(TAG, "setEvent " + name);
    }

    public static void setEvent(String name, Map<String, String> params) {
        Log.d(TAG, "setEvent " + name + " " + params);
    }

    public static void gaeaLogin(String gaeaId) {
        Log.d(TAG, "gaeaLogin " + gaeaId);
    }

    public static void roleCreate(String accountId, String serverId) {
        Log.d(TAG, "roleCreate " + accountId + " " + serverId);
    }

    public static void roleLogin(String accountId, String serverId, int level) {
        Log.d(TAG, "roleLogin " + accountId + " " + serverId + " " + level);
    }

    public static void roleLogout() {
        Log.d(TAG, "roleLogout");
    }

    public static void setLevel(int level) {
        Log.d(TAG, "setLevel " + level);
    }

    public static void onStart() {
        Log.d(TAG, "onStart");
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void onStop() {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy() {
        Log.d(TAG, "onDestroy");
    }
}
