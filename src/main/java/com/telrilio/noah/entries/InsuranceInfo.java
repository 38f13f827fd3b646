/*
 * Holds five insurance strings, including policy holder, insured and ID card number.
 */
package com.telrilio.noah.entries;

public class InsuranceInfo {

    public String comInsuranceMessage;
    public String idCardNo;
    public String policyHolder;
    public String insured;
    public String comInsurance;
}
