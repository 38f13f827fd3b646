// Stand-in for Megvii MegLive SDK's com.megvii.meglive_sdk.manager.MegLiveManager: there is no
// camera or liveness service. preDetect keeps the token and finishes with code 1000; startDetect
// delivers the result a run set with setDetectResult, or nothing when none is set. Both post to
// the main looper.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {

    private static final MegLiveManager INSTANCE = new MegLiveManager();
    private static Integer resultCode;
    private static String resultMessage;
    private static String resultData;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String token;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public static synchronized void setDetectResult(int code, String message, String data) {
        resultCode = code;
        resultMessage = message;
        resultData = data;
    }

    public String getToken() {
        return token;
    }

    /**
     * Context, language and host go unused, and the token is never checked with a server, unlike
     * the SDK, so every call finishes with code 1000.
     */
    public void preDetect(Context context, final String token, String language, String host, final PreCallback callback) {
        this.token = token;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreStart();
                callback.onPreFinish(token, 1000, "SUCCESS");
            }
        });
    }

    public void startDetect(final DetectCallback callback) {
        synchronized (MegLiveManager.class) {
            if (resultCode == null) {
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDetectFinish(token, resultCode, resultMessage, resultData);
            }
        });
    }
}
