/*
 * A TextView that shows a drawable next to its text. XML compound drawables work as in any
 * AppCompatTextView, and setIcon places one at the right side from code.
 */
package com.telrilio.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with its icon (android:drawableTop and the like).
 */
public class ImageTextView extends AppCompatTextView {

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the icon at the end of the text. */
    public void setIcon(int resId) {
        // Passing 0 for left, top and bottom removes any drawable there. resId 0 clears the right
        // one as well, and the drawable keeps its intrinsic size.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
}
