/*
 * Strings for an insurance purchase prompt: titles, descriptions, button labels, holder and
 * insured details, and an agreement's title, URL and tips.
 */
package com.telrilio.noah.entries;

public class ComprehensiveInsurance {

    public String comInsuranceMessage;
    public String confirmDesc;
    public String confirmButtonName;
    public String title;
    public String insured;
    public String idCardNo;
    public String buyDesc;
    public String policyHolder;
    public String cancelButtonName;
    public String description;
    public String comInsurance;
    public String agreementTitle;
    public String agreementUrl;
    public String agreementTips;
}
