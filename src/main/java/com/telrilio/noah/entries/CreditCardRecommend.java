/*
 * Holds a picture URL and a redirect URL with an int redirectType.
 */
package com.telrilio.noah.entries;

public class CreditCardRecommend {

    public int redirectType;
    public String picUrl;
    public String redirectUrl;
}
