package com.welbetec.g.shywl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PermissionInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: the platform's permission levels, the app's start, and the logs of Unity and the SDKs. */
final class TestApp {
    /** Tells the package manager the protection levels of the permissions the manifest requests. */
    static void givePermissionLevels() {
        Context app = RuntimeEnvironment.getApplication();
        String[] dangerous = {Manifest.permission.READ_EXTERNAL_STORAGE};
        String[] normal = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE};
        for (String name : dangerous) {
            addPermission(app, name, PermissionInfo.PROTECTION_DANGEROUS);
        }
        for (String name : normal) {
            addPermission(app, name, PermissionInfo.PROTECTION_NORMAL);
        }
    }

    private static void addPermission(Context app, String name, int protectionLevel) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.protectionLevel = protectionLevel;
        shadowOf(app.getPackageManager()).addPermissionInfo(info);
    }

    /** MainActivity started as the gate starts it. */
    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The lines logged under tag: for Unity, "object.method message". */
    static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** How many lines logged under tag start with prefix. */
    static int count(String tag, String prefix) {
        int n = 0;
        for (String line : log(tag)) {
            if (line.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    /** Waits, at most ten seconds, until a line logged under tag starts with prefix; that line or null. */
    static String waitFor(String tag, String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (String line : log(tag)) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
