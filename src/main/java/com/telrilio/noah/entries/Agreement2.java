/*
 * Plain holder for an agreement's head, name, title, URL, check state and messages.
 */
package com.telrilio.noah.entries;

public class Agreement2 {
    public String head;
    public String agreementName;
    public String agreementTitle;
    public String agreementUrl;
    public boolean isChecked;

    public String checkMsg;
    public Integer isSelect;
}
