package com.telrilio.noah.entries.result;

/**
 * An omitted statusCode reads 0, which matches none of the listed outcomes.
 */
public class VerifyResult {
    public int statusCode; //1、成功  2、验证码错误   3、验证码超过3次
    public String statusMessage;
}
