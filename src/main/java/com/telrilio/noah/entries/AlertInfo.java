/*
 * Carries three strings for a repayment alert: status message, button label and tips.
 */
package com.telrilio.noah.entries;

public class AlertInfo {
    public String repayStatusMsg;
    public String buttonMsg;
    public String repayTips;
}
