/*
 * Holds loan submission data: amount, term, receiving bank card, repayment details and option
 * lists of key/value pairs. One display getter is included, which fastjson skips.
 */
package com.telrilio.noah.entries.info;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.noah.entries.Agreement2;
import com.telrilio.noah.entries.result.KeyValue;

import java.util.List;

public class SubmitLoanInfo {

    public List<Agreement2> channelAgreements;
    public String applyAmount;
    public String loanTerm;
    public String receivBankCardNo; //收款银行卡
    public String receivBankName;
    public String bankCardId;
    public String receivBankIconUrl;
    public String monthRepaymentAmount; //月供金额
    public String loanPurposeDescribe;  //借款用途描述
    public List<KeyValue> loanPurpose;

    public String monthRepaymentDesc; //月供日描述
    public List<KeyValue> loanTermList; //借款期限
    public int isSupportChangeBankCard; //判断提额的时候是否可以修改银行卡

    public String cardTypeName; //银行卡类型

    /**
     * Builds "name(last four digits)", so "Bank" with "6222001234" gives "Bank(1234)". The card
     * number must be non-null with at least four characters, or substring throws.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getFormatReceipBankName2() {
        return receivBankName + "(" + receivBankCardNo.substring(receivBankCardNo.length() - 4) + ")";
    }

}
