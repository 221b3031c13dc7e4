// Stand-in for the Gaea SDK's login center listener (sign-in, billing, share SDK).
package com.welbetec.gaeagame.base.android;

public interface IGaeaLoginCenterListener {
    void onSuccess(String type, String message, String data);

    void onError(String type, String message, String data);
}
