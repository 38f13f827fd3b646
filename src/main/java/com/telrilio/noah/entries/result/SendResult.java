/*
 * Holds the channel id returned by a send call, needed for the next verification-code request.
 */
package com.telrilio.noah.entries.result;

public class SendResult {
    //通道id，下次验证码接口需要用到的
    public String payChannelId;
}
