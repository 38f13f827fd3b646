/*
 * Wraps one bank card with a message and an isSupport flag.
 */
package com.telrilio.noah.entries;

public class BankCardContainer {

    public String msg;
    public int isSupport;
    public BankCard bankcard;
}
