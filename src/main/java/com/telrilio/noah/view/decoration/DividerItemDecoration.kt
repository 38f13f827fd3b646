/*
 * Reserves space under each item in getItemOffsets and paints the line into that gap in onDraw;
 * both use the same rule to skip the last adapter position and views with no position.
 */
package com.telrilio.noah.view.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表分割线: 每一项下方一条 [height] px 高、[color] 颜色的线, 左右各缩进 [left]/[right] px。
 * 最后一项下方不画。
 */
class DividerItemDecoration(color: Int, private val height: Int, private val left: Int = 0, private val right: Int = 0) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Views with no adapter position and the last item get no space. With 5 items, positions 0
        // to 3 get the gap; with an empty adapter nothing does, since count - 1 is -1.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.set(0, 0, 0, height)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        val start = parent.paddingLeft + left
        val end = parent.width - parent.paddingRight - right
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The line starts just below the child's bottom margin, inside the gap that
            // getItemOffsets reserved.
            val top = child.bottom + params.bottomMargin
            c.drawRect(start.toFloat(), top.toFloat(), end.toFloat(), (top + height).toFloat(), paint)
        }
    }
}
