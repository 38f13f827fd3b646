// Stand-in for Udesk's cn.udesk.config.UdeskConfig (no registry serves it here): the chat
// configuration, here only the default user info the app sets.
package cn.udesk.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class UdeskConfig {

    private final Map<String, String> defaultUserInfo;

    private UdeskConfig(Builder builder) {
        defaultUserInfo = Collections.unmodifiableMap(new LinkedHashMap<>(builder.defaultUserInfo));
    }

    public Map<String, String> getDefaultUserInfo() {
        return defaultUserInfo;
    }

    public static class Builder {
        private final Map<String, String> defaultUserInfo = new LinkedHashMap<>();

        public Builder setDefaultUserInfo(Map<String, String> info) {
            defaultUserInfo.clear();
            if (info != null) {
                defaultUserInfo.putAll(info);
            }
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(this);
        }
    }
}
