/*
 * Holds parameters for a verification step: token, user identity, status code, verification type
 * and operator password tips. Key gives status values 1 to 3 and type values 1 to 3 matching the
 * field comments, plus a string key.
 */
package com.telrilio.noah.entries.moxi;

import java.util.List;

public class MoxieVerifyParams {

    public String tokenId;
    public int statusCode; //2已认证  1需要认证 3认证中
    public String statusMessage;
    public String userName;
    public String idCardNo;
    public String phone;
    /**
     * 1: 手机运营商
     * 2：淘宝
     * 3：京东白条
     */
    public int type;
    public List<ServicePwdTips> servicePwdTips; //运营商密码说明

    public static final class Key {
        public static final String INFO = "moxie_params_info";

        //认证状态
        public static final int NEED = 1;
        public static final int ALREDY = 2;
        public static final int SUBMITTING = 3;

        public static final int TYPE_PHONE = 1; //运营商
        public static final int TYPE_TAOBAO = 2; //淘宝
        public static final int TYPE_JD = 3; //京东白条

    }

    /**
     * Each tip pairs a type label with its text.
     */
    public static class ServicePwdTips {
        public String type;
        public String tip;
    }
}
