/*
 * Generic container pairing a name with a lazily created list of items. fastjson reads the name
 * from the JSON key "username" through the annotated setter.
 */
package com.telrilio.noah.entries;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.common.ui.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TextJson<T> {


    public String name;
    public List<T> list;

    public String getName() {
        return name;
    }

    /**
     * The JSONField name on the setter makes fastjson fill `name` from "username" while parsing;
     * the getter has no annotation.
     */
    @JSONField(name = "username")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Creates the list on first use, so adding to a fresh instance never needs a list beforehand.
     */
    public void addData(T data) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(data);
    }

    /**
     * Passes `name` twice to StringUtils.join and is left out of serialization only.
     */
    @JSONField(serialize = false)
    public String getFormatName() {
        return StringUtils.join(name, name);
    }

}
