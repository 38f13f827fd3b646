/*
 * Holds a shop token with its card id, phone, expiry time and user ids.
 */
package com.telrilio.noah.entries;

public class ShopToken {

    public String token;
    public String cardId;
    public String phone;
    public String tokenExpireTime;
    public String outUserId;
    public String nsfpUserID;

}
