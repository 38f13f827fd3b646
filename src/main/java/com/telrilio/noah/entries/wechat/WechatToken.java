/*
 * Holds the fields of a WeChat token response as public, mutable fields, and nests a group of
 * string key constants plus two operation-type values.
 */
package com.telrilio.noah.entries.wechat;

public class WechatToken {

    public String access_token;

    /**
     * access_token接口调用凭证超时时间，单位（秒）
     */
    public int expires_in;

    /**
     * 用户刷新access_token
     */
    public String refresh_token;

    /**
     * 授权用户唯一标识
     */
    public String openid;

    /**
     * 用户授权的作用域，使用逗号（,）分隔
     */
    public String scope;

    /**
     * 错误码
     */
    public int errcode;

    public String unionid;

    /**
     * Every key shares the key_wechat_ prefix; OPT_TYPE_BIND and OPT_TYPE_REGISTER are the two
     * values defined alongside OPT_TYPE.
     */
    public static final class Key{
        public static final String ACCESS_TOKEN = "key_wechat_access_token";
        public static final String REFRESH_TOKEN = "key_wechat_refresh_token";
        public static final String OPEN_ID = "key_wechat_openid";

        public static final String OPT_TYPE = "key_wechat_opt_type";
        public static final String OPT_TYPE_BIND = "1";
        public static final String OPT_TYPE_REGISTER = "2";

        public static final String PHONE = "key_wechat_phone";
    }

}
