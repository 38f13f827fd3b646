/*
 * Holds a level's key and value plus nested KeyValue options, with public fields and no logic.
 */
package com.telrilio.noah.entries;

import com.telrilio.noah.entries.result.KeyValue;

import java.util.List;

/**
 * 学历选项, children 为其下的学位选项
 */
public class Education {
    public String key;
    public String value;
    public List<KeyValue> children;
}
