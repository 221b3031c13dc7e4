// Stand-in for the Gaea SDK's callback interface (sign-in, billing, share SDK).
package com.welbetec.gaeagame.base.android;

public interface IGaeaCallbackListener {
    void onSuccess(String msg);

    void onCancel(String msg);

    void onError(int code, String msg);
}
