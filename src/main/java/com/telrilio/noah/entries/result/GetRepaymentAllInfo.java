/*
 * Holds repayment amounts as strings: total, overdue, principal and interest.
 */
package com.telrilio.noah.entries.result;

public class GetRepaymentAllInfo {

    public String totalAmount;
    /**
     * 逾期只展示逾期罚息和管理费
     */
    public String overdueAmount;
    public String repayPrincipalAmount;
    public String repayInterestAmount;

}
