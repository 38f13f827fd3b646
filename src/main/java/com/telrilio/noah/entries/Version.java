/*
 * Carries an update-check result of message, download URL, version string and action type, with
 * getters fastjson skips. Key holds the status codes matching actionType, a device-type code and
 * string keys named for caching and ignore choices.
 */
package com.telrilio.noah.entries;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;

public class Version {
    public String content; //版本更新的文案内容
    public String url;    //下载链接
    public String version; //下载版本
    public int actionType; //是否是强制更新 0不需要更新 1有可供选择的更新,选择更新或者忽略 2强制更新

    @JSONField(deserialize = false, serialize = false)
    public boolean isForceUpdate() {
        // True only for actionType 2; both 1 (optional update) and 0 (already newest) give false.
        return actionType == Key.STATUS_FORCE_UPDATE;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getDescription(Context context) {
        return content;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getDownloadPath() {
        return url;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getFormatVersionNumber() {
        // Drops every dot, so "1.2.10" becomes "1210"; version must be non-null. replace works on
        // literal text, not a regex, so the dot needs no escaping.
        return version.replace(".", "");
    }

    public static final class Key {
        public static final int DEVICE_TYPE_ANDROID = 101;

        public static final int STATUS_ALREADY_NEWEST = 0;
        public static final int STATUS_CAN_UPDATE = 1;
        public static final int STATUS_FORCE_UPDATE = 2;

        public static final String CACHE = "key_version_cache";
        public static final String IGNORE_VERSION = "key_notify_ignore_version";
        public static final String IGNORE_NOW = "key_notify_ignore_this_enter";
    }
}
