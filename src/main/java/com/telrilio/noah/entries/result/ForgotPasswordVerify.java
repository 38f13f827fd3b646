/*
 * Holds the forgotten-password verification result of token, user name, phone and a real-name
 * flag. Key gives string keys named for the phone, user name and token.
 */
package com.telrilio.noah.entries.result;

public class ForgotPasswordVerify {

    public String token;
    public String userName;
    public String phone;
    public int isRealName; //是否实名 0实名  (后续新真实姓名) 1实姓、(后续默认实名) 2默认实姓

    public static final class Key {
        public static final String PHONE = "key_forgot_password_phone";
        public static final String USER_NAME = "key_forgot_password_username";
        public static final String TOKEN = "key_forgot_password_token";
    }
}
