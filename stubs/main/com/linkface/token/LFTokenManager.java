// Stand-in for LinkFace's com.linkface.token.LFTokenManager (no registry serves it here): there
// is no LinkFace token service, so obtainToken hands back the token a run set with the static
// setToken(...) (null, meaning "no token", until one is set), posted to the main looper as the
// service's answer would arrive.
package com.linkface.token;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkface.token.presenter.LFObtainTokenCallback;

public final class LFTokenManager {

    private static final LFTokenManager instance = new LFTokenManager();

    private static String token;

    private LFTokenManager() {
    }

    public static LFTokenManager getInstance() {
        return instance;
    }

    /** The token every later obtainToken hands back; null makes obtaining fail. */
    public static synchronized void setToken(String value) {
        token = value;
    }

    private static synchronized String currentToken() {
        return token;
    }

    public void obtainToken(Context context, String type, String appKey, LFObtainTokenCallback callback) {
        if (callback == null) {
            return;
        }
        String value = currentToken();
        new Handler(Looper.getMainLooper()).post(() -> callback.callback(value));
    }
}
