/*
 * Represents one loan record whose public fields fastjson fills from JSON, with getter methods
 * that turn those raw fields into display values for Android views. Getters marked with JSONField
 * serialize and deserialize false are derived values kept out of JSON. The visibility getters
 * return View.VISIBLE or View.GONE constants and read `key`, `button`, `moreProduct`,
 * `residueAmount` and `hadRepayAmount`. `key` is compared against the Status constants. The term
 * and product helpers pick entries from `loanTermList` and `productList` by matching
 * `loanChannel`.
 */
package com.telrilio.noah.entries;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.noah.entries.exchange.LoanTerm;

import java.util.List;

public class Loan {

    public String loanOfficialPicUrl;
    public String loanLimitOfficial;
    public String trialOfficial;
    /**
     * Used as the lookup key into `loanTermList` when choosing the selectable terms.
     */
    public String loanChannel;

    public List<CouponCard> couponList;
    public String noCouponMessage;
    public List<PopularProducts> popularProducts;
    /**
     * Holds one of the 100xx Status codes; the more-product visibility getters compare it with
     * Status.REPAYMENT.
     */
    public int key;
    public String loanAmount;
    public String applyAmount;
    public String approveAmount;
    public String sesame;
    /**
     * When null or empty, the remaining-amount row is hidden.
     */
    public String residueAmount;
    public String statusMessage;
    public String statusAssistMessage;
    public int statusType;
    public String loanTotalTerm;
    public int currentTermNo;
    public String loanTerm;
    //余额/ 待还
    public String repayAmountLableName;
    //already repay amount
    public String hadRepayAmount;
    public String auditTimeMessage;
    public String auditDesc;
    public LoanButton button;
    public int remainTime;
    public String remainTimeUnit;
    public String repayAmount;
    public String repayAmountMessage;
    public String repayId;
    public String repayDate;
    public String repayAssistMessage;
    //过期天数
    public int overDueDays;
    public List<LoanDynamic> dynamicList;
    public InsuranceInfo insuranceInfo;
    public String comInsurance;
    public String comInsuranceMessage;
    public String premiumAmount;
    public AlertInfo alertInfo;

    public String applyId;
    public MoreProduct moreProduct;
    public String buyDesc;
    public String buyTips;
    public String isReal;
    public int totalValidTime;
    //风控失败原因code
    public int failReasonCode;
    //区分借款卡类型
    public String cardTypeName;
    public String isFormula;

    public LoanAgreementPopInfo agreementPopInfo;
    public ComprehensiveInsurance confirmPopInfo;
    //放款，是否允许修改期数
    public int isAllowModifyTerm;
    //建议文案
    public String suggestDesc;
    // receipt bank name
    public String receiptBankName;
    public String receiptBankCardId;
    public String receiptBankCardType;
    public String receiptBankCardLogo;
    //repayment bank
    public String repayBankName;
    public String repayBankCardId;
    public String repayBankCardType;
    public String repayBankCardLogo;

    //放款卡是否支持切换
    public int isSupportChangeBankCard;
    //借款协议
    public List<Agreement> checkboxList;
    //显示的借款协议
    public List<Agreement2> agreementList;
    public String prompt;
    //详情图
    public String descPicUrl;
    public int isRead;

    //借款期数
    public List<LoanTermList> loanTermList;
    /**
     * Fallback term passed to LoanTerm.format when no `loanTermList` entry matches `loanChannel`.
     */
    public int defaultLoanTerm;
    //默认选择的额度
    public String defaultLoanAmount;
    //该产品允许的额度
    public String quotas;
    public String quotasOfficial;

    public BaiTiaoPayButton buttonInfo;
    public String step;
    public String bankCardId;
    /**
     * Read by index by getFirstProduct and getSecondProduct; a list of two or more entries lets
     * the user pick a product.
     */
    public List<LoanProduct> productList;

    public String receivBankName;
    public String receivBankIconUrl;
    public String receivBankCardNo;
    public String monthRepaymentAmount;
    public String monthRepaymentDesc;
    public int isSpAllSquared;
    public int isSpRepayCur;
    public int isSpChgCard;

    /**
     * Returns null for a null or empty list, otherwise the element at index 0.
     */
    @JSONField(deserialize = false, serialize = false)
    public LoanProduct getFirstProduct() {
        if (productList == null || productList.isEmpty()) {
            return null;
        }
        return productList.get(0);
    }

    /**
     * Returns null unless the list holds at least two entries, then returns the element at index
     * 1.
     */
    public LoanProduct getSecondProduct() {
        if (productList == null || productList.size() < 2) {
            return null;
        }
        return productList.get(1);
    }

    /**
     * True only for a non-null list with two or more products, which is the same condition under
     * which getSecondProduct returns non-null.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isCanSelectProduct() {
        if (productList == null) {
            return false;
        }
        return productList.size() >= 2;
    }

    /**
     * Scans `loanTermList` for the first entry whose key equals `loanChannel` and formats that
     * entry's list. TextUtils.equals treats two nulls as equal, so a null key matches a null
     * channel. With a null list or no match, only `defaultLoanTerm` is formatted. For example,
     * channel "A" with an entry keyed "A" holding [3, 6] formats [3, 6].
     */
    @JSONField(deserialize = false, serialize = false)
    public List<LoanTerm> getSelectLoanTermList() {
        if (loanTermList != null) {
            for (LoanTermList loanTerm : loanTermList) {
                if (TextUtils.equals(loanTerm.key, loanChannel)) {
                    return LoanTerm.format(loanTerm.value);
                }
            }
        }
        return LoanTerm.format(defaultLoanTerm);
    }

    /**
     * Formats as name followed by the last four characters of the card id in parentheses, so a
     * name "X" and an id ending "1234" give "X(1234)". The id must be non-null and at least four
     * characters long, because the substring starts at length minus four.
     */
    @JSONField(deserialize = false, serialize = false)
    public String getFormatRepaymentBankName() {
        return String.format("%s(%s)", repayBankName, repayBankCardId.substring(repayBankCardId.length() - 4));
    }

    /**
     * Only the exact value "credit" maps to 信用卡 (credit card); any other value, null included,
     * maps to 储蓄卡 (savings card).
     */
    @JSONField(deserialize = false, serialize = false)
    public String getFormatRepaymentBankCardType() {
        return TextUtils.equals(repayBankCardType, "credit") ?
                "信用卡" : "储蓄卡";
    }


    /**
     * Uses the same name-plus-last-four format and the same four-character precondition as the
     * repayment card, applied to the receipt card fields.
     */
    @JSONField(deserialize = false, serialize = false)
    public String getFormatReceiptBankName() {
        return String.format("%s(%s)", receiptBankName, receiptBankCardId.substring(receiptBankCardId.length() - 4));
    }

    /**
     * Only the exact value "credit" gives 信用卡; anything else, null included, gives 储蓄卡.
     */
    @JSONField(deserialize = false, serialize = false)
    public String getFormatReceiptBankCardType() {
        return TextUtils.equals(receiptBankCardType, "credit") ? "信用卡" : "储蓄卡";
    }

    /**
     * True only for `failReasonCode` values 0 and 2.
     */
    public boolean isCanChangeCard() {
        return failReasonCode == 2 || failReasonCode == 0;
    }

    /**
     * Hides the row for both a null and an empty string.
     */
    @JSONField(serialize = false, deserialize = false)
    public int getRemainingAmountVisibility() {
        return TextUtils.isEmpty(residueAmount) ? View.GONE : View.VISIBLE;
    }

    @JSONField(serialize = false, deserialize = false)
    public int getAlreadyRepayAmountVisibility() {
        return TextUtils.isEmpty(hadRepayAmount) ? View.GONE : View.VISIBLE;
    }

    /**
     * A missing button or any `isShow` value other than 1 hides it.
     */
    @JSONField(deserialize = false, serialize = false)
    public int getButtonVisibility() {
        if (button == null) {
            return View.GONE;
        }
        return button.isShow == 1 ? View.VISIBLE : View.GONE;
    }

    /**
     * Returns an empty string when there is no button; otherwise returns `buttonMsg`, which may
     * itself be null.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getButtonMessage() {
        if (button == null) {
            return "";
        }
        return button.buttonMsg;
    }

    /**
     * Always the opposite of getMoreProductVisibility, so exactly one of the two views is shown.
     * The null check runs before the REPAYMENT check, so with no `moreProduct` this view stays
     * visible even in the REPAYMENT state.
     */
    @JSONField(deserialize = false, serialize = false)
    public int getFavWeChatVisibility() {
        if (moreProduct == null) {
            return View.VISIBLE;
        }
        if (key == Status.REPAYMENT) {
            return View.GONE;
        }
        return moreProduct.isShow == 1 ? View.GONE : View.VISIBLE;
    }

    /**
     * With no `moreProduct` the view is hidden. In the REPAYMENT state it is shown regardless of
     * `isShow`; otherwise it is shown only when `isShow` is 1.
     */
    @JSONField(deserialize = false, serialize = false)
    public int getMoreProductVisibility() {
        if (moreProduct == null) {
            return View.GONE;
        }
        if (key == Status.REPAYMENT) {
            return View.VISIBLE;
        }
        return moreProduct.isShow == 1 ? View.VISIBLE : View.GONE;
    }

    /**
     * Returns an empty string when there is no `moreProduct`, so callers do not receive null from
     * a missing object.
     */
    @JSONField(deserialize = false, serialize = false)
    public String getMoreProductImageUrl() {
        if (moreProduct == null) {
            return "";
        }
        return moreProduct.picUrl;
    }


    /**
     * The 100xx codes are compared with `key`. The single-digit codes 7, 8 and 9 are a separate
     * range that LoanHistory compares with its own `repayStatus`.
     */
    public static final class Status {
        public static final int NORMAL = 10010;
        public static final int REVIEW = 10011;
        public static final int REVIEW_FAILED = 10012;
        public static final int RECEIPT = 10013;
        public static final int GIVING_MONEY_FAILED = 10014;
        public static final int GIVING_MONEY = 10015;
        public static final int REPAYMENT = 10016;
        public static final int REPAYMENT_ING = 10017;
        public static final int REPAYMENT_SUCCESS = 10018;
        public static final int REPAYMENT_FAILED = 10019;
        public static final int BAI_TIAO_PAY = 10020;

        public static final int REPAYMENT_ALREADY = 8;
        public static final int REPAYMENT_WAITING = 7;
        public static final int REPAYMENT_OVERDUE = 9;
    }


    /**
     * String keys for the loan id and the apply id.
     */
    public static final class Key {
        public static final String ID = "key_loan_id";
        public static final String APPLY_ID = "key_loan_apply_id";
    }


}
