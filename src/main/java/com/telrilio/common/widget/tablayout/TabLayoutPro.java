/*
 * Adds only the code and XML constructors, without the style-taking one; all tab behaviour is
 * TabLayout's own.
 */
package com.telrilio.common.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The library's tab bar (tabs from a ViewPager's page titles).
 */
public class TabLayoutPro extends TabLayout {

    public TabLayoutPro(Context context) {
        super(context);
    }

    public TabLayoutPro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
