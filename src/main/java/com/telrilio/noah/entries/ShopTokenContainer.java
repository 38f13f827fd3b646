/*
 * Wraps a ShopToken together with a result code, a success flag and a message.
 */
package com.telrilio.noah.entries;

public class ShopTokenContainer {

    public ShopToken object;
    public String code;
    public boolean result;
    public String message;

}
