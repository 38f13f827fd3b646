/*
 * Holds a token read from the JSON key "biz_token", a request id and a time value.
 */
package com.telrilio.noah.entries;

import com.alibaba.fastjson.annotation.JSONField;

public class PeopleLiveToken {

    @JSONField(name = "biz_token")
    public String token;
    public String request_id;
    public int time_used;

}
