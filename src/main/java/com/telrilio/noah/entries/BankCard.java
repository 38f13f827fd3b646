/*
 * Bank card data parsed from JSON. Key holds string keys and the values that boundCardType is
 * compared against. The getShow and getFormat getters return display values and are marked out of
 * JSON, so they add no keys when a card is serialized or parsed.
 */
package com.telrilio.noah.entries;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class BankCard {

    /**
     * TYPE_SAVING and TYPE_CREDIT are the boundCardType values. INFO and TYPE are fixed key
     * strings.
     */
    public static final class Key {

        public final static String INFO = "key_bank_info";
        public final static String TYPE = "key_bank_type";

        /**
         * Appends action to a fixed prefix, so action "pay" gives
         * key_bank_card_list_need_reload_pay. A null action appends the text "null".
         */
        public static String getNeedReloadKey(String action) {
            return "key_bank_card_list_need_reload_" + action;
        }


        // 储蓄卡
        public final static String TYPE_SAVING = "recharge";
        // 信用卡
        public final static String TYPE_CREDIT = "credit";
    }

    /**
     * 银行卡标识
     */
    public String bankId;
    /**
     * 银行名称
     */
    public String bankName;
    /**
     * 银行卡号
     */
    public String bankCardNo;
    public String bankNumber;
    public String bankCode;
    public int isAcquiesce;
    public String payChannelId;
    /**
     * 背景图
     */
    public String bgUrl;
    public String bankIconUrl;
    public String cardId;
    public int ifDefault;
    /**
     * 卡类型
     */
    public String cardType;
    public String boundCardType;
    /**
     * 持卡人
     */
    public String cardOwer;
    /**
     * 信用卡安全码
     */
    public String safeCode;
    /**
     * 信用卡月
     */
    public String validMonth;
    /**
     * 信用卡年
     */
    public String validYear;
    public String bindPhone;
    /**
     * 手机号码验证码
     */
    public String smsCode;
    /**
     * 额度
     */
    public String quotas;

    /**
     * Returns bankCardNo unchanged; the field bankNumber is not used here.
     */
    @JSONField(deserialize = false, serialize = false)
    public String getShowBankNumber() {
        return bankCardNo;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getShowCardType() {
        // Any boundCardType other than TYPE_CREDIT, including null, shows the 储蓄卡 label.
        return TextUtils.equals(boundCardType, Key.TYPE_CREDIT) ? "信用卡" : "储蓄卡";
    }

    @JSONField(deserialize = false, serialize = false)
    public String getShowBankName() {
        return bankName;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getShowBankLogo() {
        return bankIconUrl;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getShowQuotas() {
        return quotas;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getShowID() {
        return cardId;
    }


    @JSONField(deserialize = false, serialize = false)
    public String getFormatBankName() {
        String format = bankName;
        // bankCardNo must be non-null and at least four characters long, or substring throws. A
        // name "X" with a number ending in 6789 gives "X(6789)".
        format += "(" + bankCardNo.substring(bankCardNo.length() - 4) + ")";
        return format;
    }


}
