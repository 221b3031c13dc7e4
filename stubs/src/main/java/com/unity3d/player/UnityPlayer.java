// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): not the engine.
// It is the view MainActivity puts its video under, and it logs every message sent to Unity.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";

    public UnityPlayer(Activity activity) {
        super(activity);
    }

    /**
     * Logs one line "gameObject.methodName message" under the tag Unity.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + " " + message);
    }
}
