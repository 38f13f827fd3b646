// Stand-in for Umeng push's com.umeng.message.PushAgent (no registry serves it here): records the
// settings, registration and aliases it is given and answers the app's callbacks at once. The
// device token is made here (a random UUID kept for the process), as no push server issues one.
package com.umeng.message;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class PushAgent {

    private static PushAgent instance;

    private String resourcePackageName;
    private int displayNotificationNumber;
    private String deviceToken;
    private int appStarts;
    private final Map<String, String> aliases = new LinkedHashMap<>();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public synchronized void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public synchronized int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    public synchronized void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void register(IUmengRegisterCallback callback) {
        String token;
        synchronized (this) {
            if (deviceToken == null) {
                deviceToken = UUID.randomUUID().toString().replace("-", "");
            }
            token = deviceToken;
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public synchronized void onAppStart() {
        appStarts++;
    }

    /** Binds alias to aliasType (one alias per type, as the push service keeps them). */
    public void addAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        boolean ok = alias != null && !alias.isEmpty() && aliasType != null && !aliasType.isEmpty();
        if (ok) {
            synchronized (this) {
                aliases.put(aliasType, alias);
            }
        }
        if (callback != null) {
            callback.onMessage(ok, ok ? null : "alias and alias type must not be empty");
        }
    }

    // What a run reads back.

    public synchronized String getRegistrationId() {
        return deviceToken;
    }

    public synchronized Map<String, String> getAliases() {
        return new LinkedHashMap<>(aliases);
    }

    public synchronized int getAppStartCount() {
        return appStarts;
    }

    public synchronized String getResourcePackageName() {
        return resourcePackageName;
    }
}
