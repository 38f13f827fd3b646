/*
 * Holds one page of messages with a more-pages flag. isLastPage is true only when isMore is 0, and
 * any other value means more pages follow.
 */
package com.telrilio.noah.entries.pager;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.noah.entries.Message;

import java.util.List;

public class PagerMessageCenter {

    public int isMore;
    public List<Message> commonMessageInfos;

    @JSONField(serialize = false, deserialize = false)
    public boolean isLastPage() {
        return isMore == 0;
    }
}
