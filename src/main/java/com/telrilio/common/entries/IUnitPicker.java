/*
 * Lets each picker level get its display text from a node through a context.
 */
package com.telrilio.common.entries;

import android.content.Context;

/**
 * A node of a cascading picker (province, city, district): the text it shows at its level.
 */
public interface IUnitPicker {

    String getTitle(Context context);
}
