/*
 * Colours one range of a string with a colour resource, resolved through ContextCompat.
 */
package com.telrilio.common.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/**
 * Spannable text helpers.
 */
public class SpannableStringUtils {

    /** The text with the characters from start to end in the given colour. */
    public static SpannableString getSpannableString(Context context, String text, int start, int end, int colorRes) {
        SpannableString spannable = new SpannableString(text);
        // start is inclusive and end exclusive: in "Total 99", 6 and 8 colour "99". Text later
        // inserted at either edge stays uncoloured.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
