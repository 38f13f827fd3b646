// Stand-in for NetEase Qiyu's com.qiyukf.unicorn.api.Unicorn (no registry serves it here): there
// is no Qiyu service, so it records what it is given (app key, options, image loader,
// notification switch, user info) and the sessions the app opens; no service screen opens.
package com.qiyukf.unicorn.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Unicorn {

    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static boolean notificationOn = true;
    private static YSFUserInfo userInfo;
    private static final List<ConsultSource> openedSessions = new ArrayList<>();

    private Unicorn() {
    }

    public static synchronized boolean init(Context context, String key, YSFOptions ysfOptions,
                                            UnicornImageLoader loader) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        appKey = key;
        options = ysfOptions != null ? ysfOptions : new YSFOptions();
        imageLoader = loader;
        return true;
    }

    public static synchronized void toggleNotification(boolean on) {
        notificationOn = on;
    }

    /** False before init or for no user; otherwise the user is kept until logout. */
    public static synchronized boolean setUserInfo(YSFUserInfo info) {
        if (appKey == null || info == null) {
            return false;
        }
        userInfo = info;
        return true;
    }

    public static synchronized void logout() {
        userInfo = null;
    }

    public static synchronized void openServiceActivity(Context context, String title, ConsultSource source) {
        openedSessions.add(source);
    }

    // What a run reads back.

    public static synchronized boolean isNotificationOn() {
        return notificationOn;
    }

    public static synchronized YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static synchronized UnicornImageLoader getImageLoader() {
        return imageLoader;
    }

    public static synchronized List<ConsultSource> getOpenedSessions() {
        return new ArrayList<>(openedSessions);
    }
}
