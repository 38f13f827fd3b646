/*
 * Holds a button's text and an `isShow` flag, where 1 means shown.
 */
package com.telrilio.noah.entries;

public class LoanButton {

    public String buttonMsg;
    public int isShow;

}
