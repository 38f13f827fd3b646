package com.telrilio.noah.entries.result;

public class WechatVerifyPhoneResult {

    /**
     * An omitted isRegister reads 0, the same as not registered.
     */
    public int isRegister; //是否注册，1为已注册 0为未注册
    public String message; //提示消息
}
