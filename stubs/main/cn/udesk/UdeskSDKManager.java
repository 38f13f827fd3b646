// Stand-in for Udesk's cn.udesk.UdeskSDKManager (no registry serves it here): there is no Udesk
// service, so entering chat records the configuration and sdk token it was entered with (no
// chat screen opens), and the log and connection calls record their state.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {

    private static final UdeskSDKManager instance = new UdeskSDKManager();

    private UdeskConfig config;
    private String sdkToken;
    private boolean connected;
    private boolean showLog;

    private UdeskSDKManager() {
    }

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public synchronized void entryChat(Context context, UdeskConfig udeskConfig, String token) {
        config = udeskConfig;
        sdkToken = token;
        connected = true;
    }

    public synchronized void isShowLog(boolean show) {
        showLog = show;
    }

    public synchronized void disConnectXmpp() {
        connected = false;
    }

    // What a run reads back.

    public synchronized UdeskConfig getConfig() {
        return config;
    }

    public synchronized String getSdkToken() {
        return sdkToken;
    }

    public synchronized boolean isConnected() {
        return connected;
    }
}
