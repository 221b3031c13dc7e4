package com.welbetec.g.shywl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PermissionInfo;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: the platform's permission levels, and the logs of Unity and the SDKs. */
final class TestApp {
    /** Tells the package manager the protection levels of the permissions the manifest requests. */
    static void givePermissionLevels() {
        Context app = RuntimeEnvironment.getApplication();
        String[][] levels = {
                {Manifest.permission.INTERNET, "normal"},
                {Manifest.permission.ACCESS_NETWORK_STATE, "normal"},
                {Manifest.permission.CHANGE_NETWORK_STATE, "normal"},
                {Manifest.permission.READ_EXTERNAL_STORAGE, "dangerous"}};
        for (String[] level : levels) {
            PermissionInfo info = new PermissionInfo();
            info.name = level[0];
            info.protectionLevel = level[1].equals("dangerous") ? PermissionInfo.PROTECTION_DANGEROUS : PermissionInfo.PROTECTION_NORMAL;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
    }

    /** The lines logged under tag: for Unity, "object.method message". */
    static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
