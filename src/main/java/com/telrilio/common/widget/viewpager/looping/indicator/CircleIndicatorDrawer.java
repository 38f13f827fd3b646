/*
 * Draws a centered row of white dots with gray outlines near the bottom of the canvas, growing the
 * current dot and the one after it in step with scroll progress. setCount must run before draw,
 * since it sets the row width used for centering.
 */
package com.telrilio.common.widget.viewpager.looping.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.telrilio.common.ui.DensityUtil;
import com.telrilio.common.widget.viewpager.looping.IndicatorDrawer;

public class CircleIndicatorDrawer implements IndicatorDrawer{
    private int width;
    private int height;

    private Paint fillPaint;
    private Paint strokePaint;

    private int radius = DensityUtil.dp2px(3);
    private int spacing= radius*5;
    private int bottomOffset= radius*6;
    private int totalWidth;

    public CircleIndicatorDrawer(){
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.WHITE);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    @Override
    public void setCount(int count) {
        this.totalWidth = count * spacing;
    }

    @Override
    public void draw(Canvas c, int xoffset, int count, int curPosition, float nextPositionOffsetXRatio) {
        // The last dot's successor wraps to the first.
        int nextPosition = curPosition == count-1 ? 0 : curPosition+ 1;
        // At ratio 0 the current dot is 38% larger and the next is normal size; e.g. radius 6 px
        // gives (int)8.28 = 8.
        int curRadius = (int) (radius + radius * (1 - nextPositionOffsetXRatio) * 0.38f);
        int nextRadius = (int) (radius + radius * (nextPositionOffsetXRatio) * 0.38f);

        int w = width/2 - totalWidth/2 + xoffset;
        int h = height - bottomOffset;

        for(int i = 0; i < count; i++){
            // Example: radius 6 px, spacing 30, 4 dots, width 1080: start 540-60=480, first center
            // 480+12=492.
            int offsetw = i * spacing + w + (spacing-radius)/2;
            if(i == curPosition){
                c.drawCircle(offsetw, h, curRadius, fillPaint);
                c.drawCircle(offsetw, h, curRadius, strokePaint);
            }else if(i == nextPosition){
                c.drawCircle(offsetw, h, nextRadius, fillPaint);
                c.drawCircle(offsetw, h, nextRadius, strokePaint);
            }else{
                c.drawCircle(offsetw, h, radius, fillPaint);
                c.drawCircle(offsetw, h, radius, strokePaint);
            }
        }
    }

}
