package com.telrilio.noah.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.telrilio.noah.R

class MaxRecyclerView : RecyclerView {
    private var maxHeight = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.MaxRecyclerView)
        // maxHeight defaults to 0. getLayoutDimension also accepts match_parent or wrap_content as
        // negative values.
        maxHeight = arr.getLayoutDimension(R.styleable.MaxRecyclerView_recyclerMaxHeight, maxHeight)
        arr.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The list is measured normally and then capped when a positive max is set, regardless of
        // the spec mode. For example,
        // 800px of content with a max of 500 gives 500.
        super.onMeasure(widthSpec, heightSpec)
        val height = measuredHeight
        if (maxHeight > 0 && height > maxHeight){
            setMeasuredDimension(measuredWidth, maxHeight)
        }
    }
}
