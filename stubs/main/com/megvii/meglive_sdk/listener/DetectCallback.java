// Stand-in for Megvii MegLive SDK's com.megvii.meglive_sdk.listener.DetectCallback.
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {

    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
