/*
 * Holds one agreement entry parsed from JSON. isChecked reads the JSON key isDefaultCheck.
 */
package com.telrilio.noah.entries;

import com.alibaba.fastjson.annotation.JSONField;

public class Agreement {
    public int type;
    public String title;
    public String url;
    @JSONField(name = "isDefaultCheck")
    public int isChecked;
}
