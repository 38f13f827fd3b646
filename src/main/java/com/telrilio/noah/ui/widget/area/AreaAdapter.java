/*
 * Feeds a list of Area records to a picker wheel, showing the province, city or district name of
 * each entry according to the level fixed at construction. setAreas swaps the list and calls
 * notifyDataSetChanged so the picker redraws.
 */
package com.telrilio.noah.ui.widget.area;

import android.content.Context;

import com.telrilio.common.widget.pickview.adapter.PickerAdapter;
import com.telrilio.noah.entries.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区选择适配器
 */
class AreaAdapter extends PickerAdapter{

    private Context context;
    private List<Area> areas;
    /**
     * 省级1，市级2，区级3
     */
    private int level;

    AreaAdapter(Context context, int level){
        this.context = context;
        this.areas = new ArrayList<Area>();
        this.level = level;
    }

    public void setAreas(List<Area> areas){
        // Null empties the held list instead of storing null, so the size and text lookups never
        // meet a null list.
        if(areas == null){
            this.areas.clear();
        }else{
            // The caller's list is kept by reference, so later changes the caller makes to it show
            // in the picker.
            this.areas = areas;
        }
        notifyDataSetChanged();
    }

    public Area getItem(int pos){
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        return areas.get(pos);
    }

    @Override
    public int getItemsCount() {
        return areas.size();
    }

    @Override
    public String getItemText(int i) {
        // Any level other than 1, 2 or 3 yields the empty string.
        String area = "";
        Area areaInfo = areas.get(i);
        switch (level){
            case 1:
                area = areaInfo.provinceName;
                break;
            case 2:
                area = areaInfo.cityName;
                break;
            case 3:
                area = areaInfo.districtName;
                break;
            default:
                break;
        }
        return area;
    }
}
