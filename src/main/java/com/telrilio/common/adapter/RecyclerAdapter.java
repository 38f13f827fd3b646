/*
 * Adapts a list of DATA items for a RecyclerView and passes each bind to the subclass's
 * three-argument onBindViewHolder with the holder's view type. Each bind tags the item view with
 * its position and, unless clicks are disabled, sends taps through ItemClickDispatcher to the
 * single OnItemClickListener. setData swaps in a copy of the given list and animates the layout
 * when the list was empty before, and appendItems adds rows at the end with an insertion notice.
 * The RecyclerView is held only between the attach and detach callbacks, so the animation has a
 * target only while the adapter is attached.
 */
package com.telrilio.common.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrilio.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView列表项适配器基类<br>
 */
public abstract class RecyclerAdapter<DATA, HOLDER extends RecyclerAdapter.RecyclerViewHolder> extends RecyclerView.Adapter<HOLDER> {
    /**
     * Never null: it starts as an empty list and setData only ever replaces it with a new copy, so
     * size and clear calls need no null check.
     */
    private List<DATA> items = new ArrayList<>();
    // 存在时，用于数据从空到有时执行布局动画
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    protected Context context;
    /**
     * Read at each bind, so set it before rows are bound: a listener already placed on a recycled
     * view stays there after the flag changes.
     */
    protected boolean clickDisabled = false;
    protected LayoutInflater inflater;

    public RecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private void scheduleLayoutAnimation() {
        if (null != recyclerView)
            recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onBindViewHolder(HOLDER holder, final int position) {
        // The click reports the position stored at the last bind, not one looked up at click time.
        holder.getItemView().setTag(R.id.tag_view_holder_recycle_item_click, position);
        // A new dispatcher is made for each bind; it holds no position itself and reads the view's
        // tag instead.
        if (!clickDisabled)
            holder.getItemView().setOnClickListener(new ItemClickDispatcher());
        // The type comes from RecyclerView's own holder state, not the viewType passed to the
        // RecyclerViewHolder constructor.
        onBindViewHolder(holder, position, holder.getItemViewType());
    }

    private class ItemClickDispatcher implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The listener is read at click time, so one set after rows were bound still gets
            // their taps; with none set, taps are ignored.
            if (null != itemClickListener)
                itemClickListener.onItemClick((Integer) view.getTag(R.id.tag_view_holder_recycle_item_click));
        }
    }

    /**
     * 获取数据项<br>
     *
     * @param position 列表位置
     */
    public DATA getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // Header and footer rows count toward the total: with 10 items, 1 header and 1 footer the
        // list has 12 rows.
        return items.size() + getFooterCount() + getHeaderCount();
    }

    public List<DATA> getItems() {
        // This is the adapter's live list, so changes made through it show only after refresh or
        // another notify call.
        return items;
    }

    public int getDataCount() {
        return items.size();
    }

    /**
     * 数据是否为空
     */
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * 设置数据项，并通知数据已刷新<br>
     *
     * @param items       数据
     * @param enableEmpty 是否允许显示空数据
     */
    public void setData(List<DATA> items, boolean enableEmpty) {
        // With a null list and enableEmpty false, nothing changes and no notice is sent.
        if (null != items) {
            // Emptiness is read before the swap, so the layout animation runs only when the list
            // goes from empty to filled.
            boolean empty = this.items.isEmpty();
            // The caller's list is copied, so appendItems later adds into the adapter's own list.
            this.items = new ArrayList<>(items);
            this.notifyDataSetChanged();
            if (empty)
                scheduleLayoutAnimation();
        } else if (enableEmpty) {
            // The old size is taken before clearing so the removal notice covers every row that
            // was shown.
            int size = this.items.size();
            this.items.clear();
            this.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * 替换所有数据
     */
    public void replaceItems(List<DATA> list) {
        // Same as setData(list, true), so a null list clears the rows.
        setData(list, true);
    }

    public void setData(List<DATA> list) {
        setData(list, true);
    }

    /**
     * Redraws every row, for use after the list from getItems was changed in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The view is dropped on detach so no animation is scheduled on it and the adapter does
        // not hold it.
        this.recyclerView = null;
    }

    /**
     * 列表追加数据项，并通知数据已刷新<br>
     */
    public void appendItems(List<DATA> items) {
        // A null list is ignored and no notice is sent.
        if (null != items) {
            // Insertion starts at the old data size: with 20 items and 5 appended, rows 20 to 24
            // are notified.
            int start = this.items.size();
            this.items.addAll(items);
            this.notifyItemRangeInserted(start, items.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 1 unless a subclass overrides this, so one holder layout serves
        // the whole list.
        return 1;
    }

    /**
     * 顶部列表项个数，可由子类实现偏移
     */
    public int getHeaderCount() {
        return 0;
    }

    /**
     * 底部列表项个数，可由子类实现偏移
     */
    public int getFooterCount() {
        return 0;
    }

    /**
     * 绑定数据到ViewHolder
     */
    public abstract void onBindViewHolder(HOLDER holder, int position, int viewType);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 记录列表控件，用于后续执行布局动画
        this.recyclerView = recyclerView;
    }

    /**
     * Replaces any earlier listener; with null, taps do nothing.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 自定义RecyclerViewHolder，保存关联的ViewType
     */
    public static abstract class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private int viewType;
        private View itemView;

        /**
         * Keeps the same view passed to super, which getItemView then returns.
         */
        public RecyclerViewHolder(View view, int viewType) {
            super(view);
            this.itemView = view;
            this.viewType = viewType;
        }

        public View getItemView() {
            return itemView;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
