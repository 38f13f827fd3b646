/*
 * Holds one repayment-plan term: its number, display label, principal, interest and other amount.
 */
package com.telrilio.noah.entries;

public class RepayPlan {

    public int term;
    public String showTerm;
    public String principalAmount;
    public String interestAmount;
    public String otherAmount;

}
