/*
 * Abstract ListView adapter that holds a list of DATA items and reuses row views through view
 * holders. getView either builds a holder with the subclass's createViewHolder or recovers the one
 * stored on a recycled view's tag, then always passes it to bindViewHolder. Each ListViewHolder
 * tags its own view with itself, which is how getView finds it again. The row count adds header
 * and footer rows that subclasses can supply by overriding the two counters.
 */
package com.telrilio.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrilio.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List列表数据适配器基类<br>
 */
public abstract class BaseListAdapter<DATA, HOLDER extends BaseListAdapter.ListViewHolder> extends BaseAdapter {
    /**
     * Replaced by reference in setItems, so the adapter shows the caller's own list rather than a
     * copy of it.
     */
    private List<DATA> items = new ArrayList<>();
    protected Context context;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Header and footer rows are added on top of the data rows; both counts are zero unless a
        // subclass overrides them.
        return items.size() + getFooterCount() + getHeaderCount();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        HOLDER viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = createViewHolder(parent, viewType);
            view = viewHolder.getItemView();
        } else {
            // The holder was stored under this tag key by the ListViewHolder constructor.
            viewHolder = (HOLDER) convertView.getTag(R.id.tag_view_holder);
            // A recycled view of a different type is not reused: a fresh holder and view are
            // built, so bindViewHolder never receives a view laid out for another type.
            if (viewType != viewHolder.getViewType()) {
                viewHolder = createViewHolder(parent, viewType);
                view = viewHolder.getItemView();
            } else {
                view = convertView;
            }
        }
        bindViewHolder(parent, viewHolder, position, viewType);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public DATA getItem(int position) {
        return items.get(position);
    }

    /**
     * 设置数据项，并通知数据已刷新<br>
     */
    public void setItems(List<DATA> items) {
        setItems(items, true);
    }

    /**
     * 设置数据项，并通知数据已刷新<br>
     *
     * @param enableEmpty 是否允许显示空数据
     */
    public void setItems(List<DATA> items, boolean enableEmpty) {
        // A null list either empties the current items when enableEmpty is true, or is ignored
        // with no refresh when it is false.
        if (null != items) {
            this.items = items;
            notifyDataSetChanged();
        } else if (enableEmpty) {
            // Clears in place, so a list previously passed to setItems is itself emptied.
            this.items.clear();
            notifyDataSetChanged();
        }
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
     * 创建ViewHolder
     */
    public abstract HOLDER createViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定数据到ViewHolder
     */
    public abstract void bindViewHolder(ViewGroup parent, HOLDER holder, int position, int viewType);

    /**
     * 自定义ViewHolder，可实现返回关联的ViewType的功能
     */
    public static abstract class ListViewHolder {
        private int viewType;
        private View itemView;

        public ListViewHolder(View itemView, int viewType) {
            this.viewType = viewType;
            // Rejecting null here means getView can always call getItemView and read the holder
            // tag.
            if (null == itemView)
                throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
            // Self-tagging lets getView retrieve this holder from a recycled convertView.
            this.itemView.setTag(R.id.tag_view_holder, this);
        }

        public View getItemView() {
            return this.itemView;
        }

        public int getViewType() {
            return this.viewType;
        }
    }
}
