/*
 * Turns a list into a looping pager by exposing three back-to-back copies of the items, so virtual
 * positions map to real indices by modulo. Subclasses supply holder creation and binding, which
 * instantiateItem calls with both indices. With zero or one item there are no copies, and real and
 * virtual positions coincide.
 */
package com.telrilio.common.widget.viewpager.looping;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrilio.common.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LoopingPagerAdapter<DATA, HOLDER extends LoopingPagerAdapter.ViewHolder> extends PagerAdapter {
    protected Context context;
    protected LayoutInflater inflater;

    private List<DATA> items = new ArrayList<DATA>();

    public LoopingPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<DATA> list) {
        setItems(list, true);
    }

    /**
     * A non-null list is stored by reference and always notifies, whatever notifyChange says; a
     * null list clears the current items only when notifyChange is true.
     */
    public void setItems(List<DATA> list, boolean notifyChange) {
        if (list != null) {
            this.items = list;
            notifyDataSetChanged();
        } else if (notifyChange) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    public int getRealCount() {
        return items.size();
    }

    /**
     * 当count <= 1的时候,返回0. 其它的情况 virtualPosition % realCount
     */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        // Guarded so that a single item, or none, never divides by zero.
        if (realCount <= 1) {
            return 0;
        } else {
            int realPosition = position % realCount;
            // Java's % keeps the sign, so -1 with 4 items gives -1, shifted here to 3.
            return realPosition < 0 ? realPosition + realCount : realPosition;
        }
    }


    /**
     * 接收一个real position返回一个virtual position，使它位于中间一组，并且 virtual % realCount = real
     */
    public int toVirtualPosition(int realPosition) {
        if (getRealCount() <= 1) {
            return realPosition;
        } else {
            // Adding realCount lands in the middle copy: real 1 of 4 items becomes 5.
            return getRealCount() + realPosition;
        }
    }

    public abstract HOLDER createHolder(ViewGroup container, int position, int virtualPosition);

    public abstract void bindHolder(HOLDER holder, int position, int virtualPosition);

    public static abstract class ViewHolder {

        private int position;
        private View itemView;

        public ViewHolder(View itemView, int position) {
            this.position = position;
            if (itemView == null) {
                throw new IllegalArgumentException("itemView is null");
            }
            this.itemView = itemView;
            // The holder is reachable from its view through this tag.
            itemView.setTag(R.id.tag_looping_viewpager_holder, this);
        }

        public View getItemView() {
            return itemView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            final View v = (View) object;
            container.removeView(v);
            // Subclass hook, called after the view leaves the container.
            onViewDestroyed(v, position);
        } else {
            super.destroyItem(container, position, object);
        }
    }


    protected void onViewDestroyed(View view, int position) {

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view itself, so identity is enough.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        int count = getRealCount();

        if (count <= 1) {
            return count;
        } else {
            // E.g. 4 items report 12 pages.
            return count * 3;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int virtualPosition) {

        int realPosition = toRealPosition(virtualPosition);

        // A new holder is requested for every instantiation and bound before its view joins the
        // container.
        HOLDER holder = createHolder(container, realPosition, virtualPosition);
        View item = holder.getItemView();

        bindHolder(holder, realPosition, virtualPosition);
        container.addView(item);
        return item;
    }

}
