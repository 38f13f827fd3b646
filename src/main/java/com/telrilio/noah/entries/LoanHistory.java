/*
 * Holds one loan-history row parsed by fastjson. Unlike LoanDetail, it interprets `repayStatus`
 * with Loan.Status codes 7, 8 and 9 to pick a list background, and it reports whether the row is
 * overdue.
 */
package com.telrilio.noah.entries;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.noah.R;

public class LoanHistory {

    public static final class Key {
        public static final String TERM = "key_loan_term";

    }

    public String repayStatusDesc;
    /**
     * Compared against Loan.Status.REPAYMENT_ALREADY, REPAYMENT_OVERDUE and REPAYMENT_WAITING.
     */
    public int repayStatus;
    public String planRepayDate;
    public String planRepayAmount;
    public String applyId;
    public String applyDate;
    public String loanTerm;
    public int overdueDays;
    public String policyNo;
    public int term;
    public String loanAmount;


    /**
     * Unknown status values also map to the waiting drawable.
     */
    @JSONField(serialize = false, deserialize = false)
    public int getStatusBg() {
        switch (repayStatus) {
            case Loan.Status.REPAYMENT_ALREADY:
                return R.drawable.loan_list_status_already;
            case Loan.Status.REPAYMENT_OVERDUE:
                return R.drawable.loan_list_status_overdue;
            case Loan.Status.REPAYMENT_WAITING:
            default:
                return R.drawable.loan_list_status_waiting;
        }
    }

    /**
     * Zero and negative day counts both count as not overdue.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isOverdueDay() {
        return overdueDays > 0;
    }

}
