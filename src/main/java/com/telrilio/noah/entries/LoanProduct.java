/*
 * Describes one loan product parsed by fastjson and derives its selectable terms, card background,
 * input hint and formula strings. Every lookup matches list entries by comparing their key with
 * the product's own `loanChannel` field. The term and formula lists are iterated without a null
 * check, so the lookups need them present.
 */
package com.telrilio.noah.entries;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.noah.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoanProduct {

    /**
     * PRODUCT_CODE is a string key; the two code values are kept as the literal strings "02" and
     * "05".
     */
    public static final class Key {
        public static final String PRODUCT_CODE = "key_product_code";
        public static final String CODE_NO_CARD = "02";
        public static final String CODE_USE_CARD = "05";
    }

    public String backgroundLoanAmount;
    public String defaultLoanAmount;
    public String loanChannel;
    public String labelName;
    //几百万几十万
    public String labelAmountName;
    public int defaultLoanTerm;
    public int isEntryAmount;
    //借款金额类型  1:大额    2:小额
    public int amountType;
    //是否是预选
    public String isDefault;
    public String maxLoanAmount;
    public String minLoanAmount;
    public String productCode;
    public String trialOfficial;
    public String loanLimitOfficial;
    public String amountTypeLimitOfficial;
    public List<LoanTermList> loanTermList;
    public List<InterestFormula> interestFormula;
    public List<LoanChannelFormula> loanChannelFormula;

    /**
     * Needs a non-null `loanTermList`. Returns the matched entry's own list object rather than a
     * copy. With no match it builds a new one-element list, so `defaultLoanTerm` 12 gives [12].
     */
    @JSONField(serialize = false, deserialize = false)
    public List<Integer> getCanPeriodCountList() {
        for (LoanTermList loanTerm : loanTermList) {
            if (TextUtils.equals(loanTerm.key, loanChannel)) {
                return loanTerm.value;
            }
        }
        List<Integer> list = new ArrayList<>();
        list.add(defaultLoanTerm);
        return list;
    }

    /**
     * Only `amountType` 1 selects the big-amount background; 2, 0 or any other value selects the
     * small one.
     */
    @JSONField(serialize = false, deserialize = false)
    public int getProductBackground() {
        return amountType == 1 ? R.drawable.big_amount_card_bg : R.drawable.small_amount_card_bg;
    }

    /**
     * Falls back to `backgroundLoanAmount` when `defaultLoanAmount` is null or empty.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getInputHintAmount() {
        if (TextUtils.isEmpty(defaultLoanAmount)) {
            return backgroundLoanAmount;
        }
        return defaultLoanAmount;
    }


    /**
     * The key is matched against the product's `loanChannel`; the map is then indexed by the
     * channel passed to the lookup method.
     */
    public static class InterestFormula {
        public String key;
        public String formulaStatus;
        public Map<String, String> value;
    }

    public static class LoanChannelFormula {
        public String key;
        public String formulaStatus;
        public Map<String, String> value;
    }

    /**
     * The parameter shadows the field, so `this.loanChannel` picks the entry while the argument
     * indexes that entry's map. Returns null when no entry matches or the map lacks the argument.
     * The `interestFormula` list must be non-null.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getCurrentInterestFormula(String loanChannel) {
        for (InterestFormula interestFormula : interestFormula) {
            if (TextUtils.equals(interestFormula.key, this.loanChannel)) {
                return interestFormula.value.get(loanChannel);
            }
        }
        return null;
    }

    /**
     * Works the same way as getCurrentInterestFormula but walks `loanChannelFormula`, with the
     * same null results and the same non-null list requirement.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getCurrentRepaymentFormula(String loanChannel) {
        for (LoanChannelFormula interestFormula : loanChannelFormula) {
            if (TextUtils.equals(interestFormula.key, this.loanChannel)) {
                return interestFormula.value.get(loanChannel);
            }
        }
        return null;
    }

}
