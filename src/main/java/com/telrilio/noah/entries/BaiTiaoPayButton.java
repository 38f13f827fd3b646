/*
 * Plain holder for a pay button's name and description.
 */
package com.telrilio.noah.entries;

public class BaiTiaoPayButton {
    public String name;
    public String desc;
}
