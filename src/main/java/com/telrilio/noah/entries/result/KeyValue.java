/*
 * Pairs a key with a display value as a selectable item. The title shows the value, never the key,
 * and there is no subtitle.
 */
package com.telrilio.noah.entries.result;

import android.content.Context;

import com.telrilio.common.entries.IUnitSelect;

public class KeyValue implements IUnitSelect {
    public String key;
    public String value;

    @Override
    public String getTitle(Context context) {
        return value;
    }

    @Override
    public String getSubTitle(Context context) {
        return null;
    }
}
