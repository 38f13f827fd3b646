/*
 * Holds one repayment term's details for display; fastjson fills the fields. Its two getters turn
 * the raw fields into a formatted bank label and a status background drawable. The `repayStatus`
 * values compared here are the local Key codes 1, 2 and 3, not the Loan.Status codes.
 */
package com.telrilio.noah.entries;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.noah.R;

public class LoanDetail {

    public String overdueTip;
    public String useCouponDesc;
    /**
     * current loan term
     */
    public int currentTerm;
    /**
     * 借款总期数
     */
    public int loanTerm;
    /**
     * 借款金额
     */
    public String loanAmount;
    /**
     * 催收费
     */
    public String overdueAmount;
    /**
     * 逾期天数
     */
    public int overdueDays;

    /**
     * Compared with the Key constants below by getStatusBg.
     */
    public int repayStatus;
    public String repayStatusDesc;

    /**
     * 计划应还本金
     */
    public String planPrincipalAmount;
    /**
     * 计划应还金额
     */
    public String planRepayAmount;
    /**
     * 计划还款日期
     */
    public String planRepayDate;
    /**
     * 是否展示还款计划
     */
    public int isShowRepayPlan;
    /**
     * 实还金额
     */
    public String actualRepayAmount;
    /**
     * 实还日期
     */
    public String actualRepayDate;
    /**
     * 还款银行名称
     */
    public String repayBankName;
    /**
     * 还款银行的卡号
     */
    public String repayBankCardNo;
    /**
     * 还款银行的卡类型
     */
    public String repayBankCardTypeDesc;
    /**
     * 还款银行的logo
     */
    public String repayBankCodeLogo;

    /**
     * These status codes (1 waiting, 2 overdue, 3 already repaid) differ from the Loan.Status
     * values 7, 8 and 9 that LoanHistory uses for the same three states.
     */
    public static final class Key {
        public static final int REPAYMENT_WAITING = 1;
        public static final int REPAYMENT_OVERDUE = 2;
        public static final int REPAYMENT_ALREADY = 3;
    }


    /**
     * Returns the bank name alone for a null or empty card number. A number shorter than four
     * characters is shown whole, so "12" gives "Name(12)". Otherwise only the last four characters
     * are kept, so "62001234" gives "Name(1234)".
     */
    @JSONField(deserialize = false, serialize = false)
    public String getFormatRepaymentBankName() {
        if (TextUtils.isEmpty(repayBankCardNo)) {
            return repayBankName;
        }
        if (repayBankCardNo.length() < 4) {
            return String.format("%s(%s)", repayBankName, repayBankCardNo);
        }
        return String.format("%s(%s)", repayBankName, repayBankCardNo.substring(repayBankCardNo.length() - 4));
    }


    /**
     * REPAYMENT_WAITING and any unknown status both fall through to the waiting drawable.
     */
    @JSONField(serialize = false, deserialize = false)
    public int getStatusBg() {
        switch (repayStatus) {
            case Key.REPAYMENT_ALREADY:
                return R.drawable.loan_list_status_already;
            case Key.REPAYMENT_OVERDUE:
                return R.drawable.loan_list_status_overdue;
            case Key.REPAYMENT_WAITING:
            default:
                return R.drawable.loan_list_status_waiting;
        }
    }


}
