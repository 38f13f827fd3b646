/*
 * Contract for painting page indicators: callers set canvas size and indicator count, then draw
 * per frame.
 */
package com.telrilio.common.widget.viewpager.looping;

import android.graphics.Canvas;

public interface IndicatorDrawer {
    //设置画布大小
    void setSize(int w, int h);
    //设置indicator个数
    void setCount(int count);
    //画indicator.
    void draw(Canvas c, int xoffset, int count, int curPosition, float nextPositionOffsetXRatio);
}
