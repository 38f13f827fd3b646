/*
 * Keeps its measured size at a width:height ratio from the widthScale and heightScale attributes,
 * 16:9 by default. onMeasure fixes one side from a positive layout-param size or an EXACTLY spec
 * and derives the other side with integer division. It then passes both as EXACTLY specs to the
 * image view's own measuring.
 */
package com.telrilio.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.telrilio.common.R;

public class ScaleImageView extends AppCompatImageView {

    /**
     * Ratio terms; results round down, so at 16:9 a width of 1000 gives height 562, from 9000 / 16
     * = 562.5.
     */
    private int widthScale;
    private int heightScale;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);
        widthScale = typedArray.getInt(R.styleable.ScaleImageView_widthScale, 16);
        heightScale = typedArray.getInt(R.styleable.ScaleImageView_heightScale, 9);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] ints;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Positive sizes are fixed pixels; MATCH_PARENT and WRAP_CONTENT are negative and fall
        // through to the spec modes.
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
        // Width takes precedence when both specs are EXACTLY, replacing the given height spec.
        if (widthMode == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * heightScale / widthScale;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = height * widthScale / heightScale;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        // If neither mode is EXACTLY, the ratio is not applied and the specs pass through
        // unchanged.
        return new int[]{widthMeasureSpec, heightMeasureSpec};
    }

    private int[] measureWithLayoutParams(ViewGroup.LayoutParams layoutParams, int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed width beats a fixed height; at 16:9 a width of 320 gives height 180 regardless
        // of the parent's spec.
        if (layoutParams.width > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.width * heightScale / widthScale, MeasureSpec.EXACTLY);
        } else if (layoutParams.height > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.height * widthScale / heightScale, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        }
        return new int[]{widthMeasureSpec, heightMeasureSpec};
    }

    /**
     * New terms apply in the measure pass that requestLayout schedules.
     */
    public void setRatio(int widthScale, int heightScale) {
        this.widthScale = widthScale;
        this.heightScale = heightScale;
        requestLayout();
    }
}
