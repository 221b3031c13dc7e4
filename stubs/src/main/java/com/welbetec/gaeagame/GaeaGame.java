// Stand-in for the Gaea SDK (sign-in, billing, share, player center): not the SDK. It signs the
// device's guest in by its ANDROID_ID, answers every payment unpaid, and logs the rest under the
// tag GaeaGame.
package com.welbetec.gaeagame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.welbetec.gaeagame.base.android.IGaeaCallbackListener;
import com.welbetec.gaeagame.base.android.IGaeaLoginCenterListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GaeaGame {
    public static final String TAG = "GaeaGame";
    private static String gameId = "";
    private static boolean login = false;

    public static void init(Activity activity, String language, String _gameId, IGaeaCallbackListener listener) {
        Log.d(TAG, "init language = " + language + " gameId = " + _gameId);
        if (_gameId == null || _gameId.isEmpty()) {
            listener.onError(-1, "no game id");
            return;
        }
        gameId = _gameId;
        listener.onSuccess("");
    }

    public static void enableDebugLogging(boolean enable) {
        Log.d(TAG, "enableDebugLogging " + enable);
    }

    /**
     * Signs the device's guest in: user_id is the device's ANDROID_ID, sign the SHA-256 of that id
     * and the game id.
     */
    public static void showGaeaLoginCenter(Activity activity, IGaeaLoginCenterListener listener) {
        String userId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (userId == null || userId.isEmpty()) {
            login = false;
            listener.onError("guest", "no device id", null);
            return;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            StringBuilder sign = new StringBuilder();
            for (byte b : digest.digest((userId + gameId).getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            JSONObject data = new JSONObject();
            data.put("user_id", userId);
            data.put("sign", sign.toString());
            login = true;
            listener.onSuccess("guest", "login success", data.toString());
        } catch (NoSuchAlgorithmException | JSONException e) {
            login = false;
            listener.onError("guest", e.toString(), null);
        }
    }

    public static boolean isLogin() {
        return login;
    }

    /**
     * Billing is not available here: every purchase ends unpaid.
     */
    public static void gaeaPay(Activity activity, String serverId, String userId, String ext, String productId, String ext2, IGaeaCallbackListener listener) {
        Log.d(TAG, "gaeaPay serverId = " + serverId + " userId = " + userId + " productId = " + productId + " ext = " + ext);
        listener.onCancel("unpaid");
    }

    public static void gaeaWebPay(Activity activity, String userId, String userName, String serverId, String ext) {
        Log.d(TAG, "gaeaWebPay userId = " + userId + " userName = " + userName + " serverId = " + serverId + " ext = " + ext);
    }

    public static void createUserCenter(Activity activity, String serverId, String serverName, String roleId, String roleName) {
        Log.d(TAG, "createUserCenter serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName);
    }

    public static void shareFBPhoto(Activity activity, Uri uri) {
        Log.d(TAG, "shareFBPhoto " + uri);
    }

    public static void shareInsPhoto(Activity activity, Uri uri) {
        Log.d(TAG, "shareInsPhoto " + uri);
    }

    public static void gaeaAdPlayGame(Activity activity, String event, String serverId, String roleId, String level) {
        Log.d(TAG, "gaeaAdPlayGame " + event + " serverId = " + serverId + " roleId = " + roleId + " level = " + level);
    }

    public static void gaeaOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "gaeaOnActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
    }

    /**
     * Hides the status and navigation bars.
     */
    public static void setAutoFullScreen(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
