/*
 * A RecyclerView that swaps visibility with a separate empty view based on its adapter's item
 * count. An observer registered on the current adapter re-checks the count on change, insert and
 * remove. setAdapter moves that observer from the old adapter to the new one, and both setters
 * re-check at once, so the views are right without waiting for a data event.
 */
package com.telrilio.noah.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyRecyclerView : RecyclerView {
    private var emptyView: View? = null

    /**
     * Only the events that can change the item count trigger a check; range changes and moves do
     * not.
     */
    private val adapterDataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            updateEmptyState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?,
                defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Check if the items list is empty,
     * then change the visibility state of EmptyView
     */
    private fun updateEmptyState() {
        // Nothing is toggled until both an empty view and an adapter are set.
        if (emptyView != null && adapter != null) {
            val emptyViewVisible = adapter!!.itemCount == 0
            emptyView?.visibility = if (emptyViewVisible) View.VISIBLE else View.GONE
            // The list and the empty view are made exclusive: exactly one of them is visible.
            visibility = if (emptyViewVisible) View.GONE else View.VISIBLE
        }
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // The observer leaves the old adapter first, so later changes there no longer toggle this
        // list.
        if (getAdapter() != null) {
            getAdapter()!!.unregisterAdapterDataObserver(adapterDataObserver)
        }
        super.setAdapter(adapter)
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver)
        }
        updateEmptyState()
    }

    /**
     * Set the [View] to display when the items list is empty
     *
     * @param emptyView Empty View

     * @see .updateEmptyState
     */
    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
        // The state is applied immediately, so a list that is already empty shows the new view at
        // once.
        updateEmptyState()
    }
}
