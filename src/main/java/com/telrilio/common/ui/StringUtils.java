/*
 * Concatenates values and tests text for content.
 */
package com.telrilio.common.ui;

import android.text.TextUtils;

/**
 * String helpers.
 */
public class StringUtils {

    /** The parts one after another; a null part adds nothing. */
    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (part != null) {
                // Each part is appended in its String form, so join("a", null, 1) gives "a1".
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public static boolean isNotEmpty(CharSequence text) {
        // Only null and zero length count as empty; a single space counts as content.
        return !TextUtils.isEmpty(text);
    }
}
