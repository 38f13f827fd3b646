/*
 * Arranges children left to right in rows and starts a new row when the next child, with its
 * margins and a gap, would pass the right edge. onMeasure measures every child, then walks them
 * with this wrapping rule to find the widest row and the sum of the row heights. onLayout walks
 * them again to place each child. The gap field is added before the first child, between children,
 * below each row and at the edges. Children must carry MarginLayoutParams, which both generate
 * methods supply.
 */
package com.telrilio.common.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telrilio.common.R;

public class FlowLayout extends ViewGroup {

    /**
     * Pixel spacing, set once in the constructor from getDefaultGap, so a subclass changes it by
     * overriding that method.
     */
    private int gap;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGap();
    }

    private void initGap() {
        gap = getDefaultGap();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without their own params get MarginLayoutParams, so the casts in
        // onMeasure and onLayout succeed.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 通过传入的属性集合{@link AttributeSet}，生成对应margin属性
     * @param attrs 标签属性集合
     * @return 对应margin属性
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Called from the superclass constructor chain, so an override runs before any subclass field
     * initialisers.
     */
    protected int getDefaultGap() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.gap_grade_2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Horizontal cursor: where the next child's left margin begins on the current row,
        // starting one gap in from the left padding.
        int childRight = getPaddingLeft() + gap;
        int childBottom = getPaddingTop() + gap;
        // Lowest child bottom seen so far, plus gap and bottom margin; it becomes the top of the
        // next row on a wrap.
        int lineBottom = childBottom;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            MarginLayoutParams mParams = (MarginLayoutParams) child.getLayoutParams();
            int childTopViewBottom;
            // Room runs to r - l minus the right padding. Example: width 300, no padding or
            // margins, gap 10, childRight 250: a 40-wide child gives 300, which is not greater, so
            // it stays; a 41-wide child gives 301 and wraps.
            if (childRight + mParams.leftMargin + childWidth + mParams.rightMargin + gap > r - l - getPaddingRight()) {
                // 换行
                childTopViewBottom = getPaddingLeft() + gap + mParams.leftMargin;
                // The next row starts below the deepest child placed so far.
                childBottom = lineBottom;
            } else {
                childTopViewBottom = childRight + mParams.leftMargin;
            }
            int childTop = childBottom + mParams.topMargin;
            child.layout(childTopViewBottom, childTop, childTopViewBottom + childWidth, childTop + childHeight);
            // Advance the cursor past this child, its right margin and one gap.
            childRight = childTopViewBottom + childWidth + gap + mParams.rightMargin;
            // child.getBottom() reads the value just set by layout(), so this must follow that
            // call.
            lineBottom = Math.max(lineBottom, child.getBottom() + gap + mParams.bottomMargin);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int suggestWidth = MeasureSpec.getSize(widthMeasureSpec);
        int suggestHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);

        int totalWidth = 0;
        int totalHeight = 0;
        // Children are measured with this view's own specs, so the loop can read their measured
        // sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Row width starts with both paddings and a leading gap, and each child adds its width,
        // both margins and a trailing gap.
        int childRight = getPaddingLeft() + getPaddingRight() + gap;
        int childBottom = gap;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            MarginLayoutParams mParams = (MarginLayoutParams) child.getLayoutParams();
            int childWizeWidth = width + mParams.leftMargin + mParams.rightMargin + gap;
            int childWizeHeight = height + mParams.topMargin + mParams.bottomMargin + gap;
            // Compared with the spec size in every mode. Example: suggestWidth 200, childRight
            // 150, child span 60 gives 210 > 200, so the row closes, its width joins the max and
            // its height joins the total.
            if (childRight + childWizeWidth > suggestWidth) {
                // 换行
                totalWidth = Math.max(childRight, totalWidth);
                totalHeight += childBottom;
                // The new row begins with this child's span on top of the paddings and the leading
                // gap.
                childRight = childWizeWidth + getPaddingLeft() + getPaddingRight() + gap;
                childBottom = childWizeHeight;
            } else {
                childRight += childWizeWidth;
                childBottom = Math.max(childBottom, childWizeHeight);
            }
        }
        // Fold in the last row, which the loop never closes.
        totalWidth = Math.max(totalWidth, childRight);
        totalHeight += childBottom + getPaddingTop() + getPaddingBottom();
        totalHeight += gap;

        // 处理父布局传入的限制
        int measureWidth = totalWidth;
        int measureHeight = totalHeight;
        // Only EXACTLY specs replace the content size; other modes report the content size even
        // when it exceeds the spec size.
        if (widthMeasureMode == MeasureSpec.EXACTLY) {
            measureWidth = suggestWidth;
        }
        if (heightMeasureMode == MeasureSpec.EXACTLY) {
            measureHeight = suggestHeight;
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
