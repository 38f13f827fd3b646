/*
 * Holds bank-card verification setup data: user, phone, card list, a tips text, a recommended
 * credit product and a status. getTipsVisibility lets a view hide empty tips.
 */
package com.telrilio.noah.entries.result;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.noah.entries.CreditCardRecommend;
import com.telrilio.noah.entries.InitVerifyBankCard;

import java.util.List;

public class InitVerifyBankCardResult {

    public String userName;
    public String phone;
    public List<InitVerifyBankCard> bankCardList;
    public String tips;
    public CreditCardRecommend moreProduct;
    public int statusCode;
    public String statusMessage;

    public static final class Key {
        public static final String DETAIL = "key_bank_detail";
    }

    /**
     * GONE for null or "", and VISIBLE otherwise, including whitespace-only text such as " ".
     */
    @JSONField(serialize = false, deserialize = false)
    public int getTipsVisibility() {
        if (TextUtils.isEmpty(tips)) {
            return View.GONE;
        }

        return View.VISIBLE;
    }
}
