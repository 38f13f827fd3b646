/*
 * Holds the current repayment amount as a string and a tips text.
 */
package com.telrilio.noah.entries.result;

public class GetRepaymentCurrentInfo {

    public String repayAmount;
    public String tips;
}
