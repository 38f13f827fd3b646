/*
 * A wrapping row layout: onMeasure and onLayout walk the visible children with the same break
 * rule, the first to find the size and the second to place them. Both depend on measured child
 * widths, so onLayout uses the sizes from the last measure. setVerticalSpace changes the gap and
 * triggers a new layout.
 */
package com.telrilio.noah.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays its children out left to right, starting a new row when the next child does not fit. Rows
 * are separated by the vertical space (px).
 */
class FlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var verticalSpace = 0

    fun setVerticalSpace(space: Int) {
        verticalSpace = space
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The row limit is the spec size minus horizontal padding.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var rowHeight = 0
        var height = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // measureChild subtracts this layout's padding from the specs handed to each child.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // A row breaks only when it already has a child, so a child wider than the limit still
            // sits alone on its own row. Example: with a limit of 100 and widths 60 and 50, the
            // second child starts a new row.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                height += rowHeight + verticalSpace
                x = 0
                rowHeight = 0
            }
            x += child.measuredWidth
            // widest records the longest row, so the layout can shrink to its content where the
            // spec allows.
            widest = maxOf(widest, x)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // The last row is added without a gap after it; for row heights 30 and 40 with a gap of 8,
        // height = 30 + 8 + 40 = 78.
        height += rowHeight
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The limit is recomputed from the final bounds, so rows match the measure pass when the
        // given width equals the measured one.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                y += rowHeight + verticalSpace
                x = 0
                rowHeight = 0
            }
            // Children keep their measured sizes and are top-aligned within the row.
            child.layout(paddingLeft + x, y, paddingLeft + x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
