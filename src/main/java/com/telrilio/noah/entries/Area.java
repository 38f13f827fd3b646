/*
 * A region node for a unit picker, holding province, city and district names and codes, with
 * nested areas in children. The picker title is always cityName.
 */
package com.telrilio.noah.entries;

import android.content.Context;

import com.telrilio.common.entries.IUnitPicker;

import java.util.List;

public class Area implements IUnitPicker {
    public int id;
    public int pid;
    public String provinceName;
    public String cityName;
    public String districtName;
    public String provinceCode;
    public String cityCode;
    public String districtCode;
    public List<Area> children;

    @Override
    public String getTitle(Context context) {
        return cityName;
    }
}
