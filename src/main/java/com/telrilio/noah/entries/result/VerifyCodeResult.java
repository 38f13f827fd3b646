/*
 * Holds the channel id for the next code request, plus the remaining time.
 */
package com.telrilio.noah.entries.result;

public class VerifyCodeResult {

    public String payChannelId; //通道id，下次验证码接口需要用到的
    public int remainTime;
}
