/*
 * Keeps its measured size at a width:height ratio read from the widthScale and heightScale
 * attributes, 1:1 by default. onMeasure takes one side as known, either a positive fixed size in
 * its own layout params or an EXACTLY spec. It derives the other side from the ratio and hands
 * both to FrameLayout as EXACTLY specs. setRatio changes the ratio and requests a new layout.
 */
package com.telrilio.common.widget.framelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrilio.common.R;

public class ScaleFrameLayout extends FrameLayout {

    /**
     * Ratio terms used with integer division, so results round down: at 16:9 a width of 100 gives
     * height 56, from 900 / 16 = 56.25.
     */
    private int ratioWidth;
    private int ratioHeight;

    public ScaleFrameLayout(Context context) {
        this(context, null);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleFrameLayout);
        ratioWidth = typedArray.getInt(R.styleable.ScaleFrameLayout_widthScale, 1);
        ratioHeight = typedArray.getInt(R.styleable.ScaleFrameLayout_heightScale, 1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] ints;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A positive width or height is a fixed pixel size; MATCH_PARENT and WRAP_CONTENT are
        // negative constants and fall through to the spec modes.
        if (layoutParams != null && (layoutParams.width > 0 || layoutParams.height > 0)) {
            ints = measureWithLayoutParams(layoutParams, widthMeasureSpec, heightMeasureSpec);
        } else {
            ints = measureByMode(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(ints[0], ints[1]);
    }

    private int[] measureByMode(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Width wins when both specs are EXACTLY, and the height spec passed in is then replaced.
        if (widthMode == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * ratioHeight / ratioWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = height * ratioWidth / ratioHeight;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        // When neither mode is EXACTLY, both specs pass through unchanged and the ratio is not
        // applied.
        return new int[]{widthMeasureSpec, heightMeasureSpec};
    }

    private int[] measureWithLayoutParams(ViewGroup.LayoutParams layoutParams, int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed width wins over a fixed height; at 4:3 a width of 300 gives height 225 whatever
        // the parent spec says.
        if (layoutParams.width > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.width * ratioHeight / ratioWidth, MeasureSpec.EXACTLY);
        } else if (layoutParams.height > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.height * ratioWidth / ratioHeight, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        }
        return new int[]{widthMeasureSpec, heightMeasureSpec};
    }

    /**
     * Takes effect in the next measure pass, which requestLayout schedules.
     */
    public void setRatio(int widthRatio, int heightRatio) {
        this.ratioWidth = widthRatio;
        this.ratioHeight = heightRatio;
        requestLayout();
    }
}
