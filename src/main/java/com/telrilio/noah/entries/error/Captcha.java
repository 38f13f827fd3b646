/*
 * Holds a remaining-time value parsed from JSON, with a getter fastjson skips.
 */
package com.telrilio.noah.entries.error;

import com.alibaba.fastjson.annotation.JSONField;

public class Captcha {

    public int remainTime;

    @JSONField(serialize = false, deserialize = false)
    public int getTime() {
        // Zero counts as unset and falls back to 60, so 0 gives 60 while 45 stays 45; negative
        // values pass through unchanged.
        return remainTime == 0 ? Key.DEFAULT_TIME : remainTime;
    }

    public static final class Key {
        public static final int DEFAULT_TIME = 60;
    }
}
