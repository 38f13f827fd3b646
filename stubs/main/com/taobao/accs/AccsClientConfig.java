// Stand-in for Alibaba ACCS's com.taobao.accs.AccsClientConfig (bundled with Umeng push; no
// registry serves it here): holds the key, secret and tag it is built with.
package com.taobao.accs;

public final class AccsClientConfig {

    private final String appKey;
    private final String appSecret;
    private final String tag;

    private AccsClientConfig(Builder builder) {
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        tag = builder.tag;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private String appKey;
        private String appSecret;
        private String tag;

        public Builder setAppKey(String key) {
            appKey = key;
            return this;
        }

        public Builder setAppSecret(String secret) {
            appSecret = secret;
            return this;
        }

        public Builder setTag(String value) {
            tag = value;
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig(this);
        }
    }
}
