/*
 * A bank card summary used for verification, with two string key constants in Key.
 */
package com.telrilio.noah.entries;

public class InitVerifyBankCard {
    public String bankName;
    public String bankCardNo;
    public String bankNumber;
    public int isAcquiesce;
    public String cardId;
    public String bankIconUrl;

    public final static class Key {
        public final static String LIST = "key_bank_card_list";
        public final static String RECOMMEND = "key_bank_card_recommend";
    }
}
