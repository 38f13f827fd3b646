// Stand-in for Umeng common SDK's com.umeng.commonsdk.UMConfigure (no registry serves it here):
// keeps the keys and channel it is given; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static String pushSecret;
    private static int deviceType;
    private static boolean preInitialized;
    private static boolean initialized;
    private static boolean logEnabled;

    private UMConfigure() {
    }

    public static synchronized void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        preInitialized = true;
    }

    public static synchronized void init(Context context, String key, String channelName, int type, String secret) {
        appKey = key;
        channel = channelName;
        deviceType = type;
        pushSecret = secret;
        initialized = true;
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    // What a run reads back.

    public static synchronized boolean isPreInitialized() {
        return preInitialized;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    public static synchronized String getChannel() {
        return channel;
    }
}
