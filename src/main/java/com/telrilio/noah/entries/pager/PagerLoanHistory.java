/*
 * Holds one page of loan history records with an overdue tip and a more-pages flag.
 */
package com.telrilio.noah.entries.pager;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.noah.entries.LoanHistory;

import java.util.List;

public class PagerLoanHistory {

    public String overdueTip;  //逾期提示弹窗
    //0-1 1表示有下一页，0表示最后一页
    public int isMore; //是否有下一页：状态，0，1
    public List<LoanHistory> records;

    @JSONField(serialize = false, deserialize = false)
    public boolean isLastPage() {
        // Only 0 marks the last page; 1 or any other value means another page follows.
        return isMore == 0;
    }

}
