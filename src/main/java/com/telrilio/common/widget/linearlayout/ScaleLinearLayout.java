/*
 * Rewrites the height measure spec before the normal LinearLayout measure pass, so children are
 * laid out inside a box whose height comes from the width.
 */
package com.telrilio.common.widget.linearlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telrilio.common.R;

/**
 * LinearLayout whose height follows its exact width by widthScale:heightScale (1:1 by default).
 */
public class ScaleLinearLayout extends LinearLayout {

    private final int ratioWidth;
    private final int ratioHeight;

    public ScaleLinearLayout(Context context) {
        this(context, null);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleLinearLayout);
        ratioWidth = typedArray.getInt(R.styleable.ScaleLinearLayout_widthScale, 1);
        ratioHeight = typedArray.getInt(R.styleable.ScaleLinearLayout_heightScale, 1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact width is scaled; wrap_content or unspecified widths are measured as usual
        // with the height spec they were given.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // Multiplying before dividing keeps precision: 302 px at 4:3 gives 906 / 4 = 226, not
            // 302 / 4 * 3 = 225.
            int height = MeasureSpec.getSize(widthMeasureSpec) * ratioHeight / ratioWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
