/*
 * Draws a row of pill-shaped bars whose widths shift from the current bar to the next as the page
 * scrolls, laying them out left to right with a running x cursor. setSize fixes the vertical band
 * and setCount the row width used for centering, so both must precede draw. The three rects are
 * reused each frame.
 */
package com.telrilio.common.widget.viewpager.looping.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.telrilio.common.ui.DensityUtil;
import com.telrilio.common.widget.viewpager.looping.IndicatorDrawer;

public class RoundRectIndicatorDrawer implements IndicatorDrawer{
    private int width;

    private Paint fillPaint;
    private Paint strokePaint;

    private RectF defaultRect;
    private RectF selectedRect;
    private RectF nextRect;

    private int radius;
    private int gap;
    private int expandWidth;

    private int totalWidth;

    public RoundRectIndicatorDrawer(){
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.WHITE);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);

        selectedRect = new RectF();
        nextRect = new RectF();
        defaultRect = new RectF();
        radius = DensityUtil.dp2px(6);
        gap = DensityUtil.dp2px(6);
        // The current bar is widened by up to this amount beyond radius.
        expandWidth = radius * 2;
    }

    @Override
    public void setSize(int w, int h) {
        this.width = w;
        int height = (int) ((float)h * 0.9f);
        // Bars are radius tall, with their bottom at 90% of the canvas height.
        selectedRect.top = height - this.radius;
        selectedRect.bottom = height;
        nextRect.top = height - this.radius;
        nextRect.bottom = height;
        defaultRect.top = height - this.radius;
        defaultRect.bottom = height;
    }

    @Override
    public void setCount(int count) {
        // Counts every bar at base width plus one extra expansion, since the current and next bars
        // share it.
        this.totalWidth = radius * count + gap * (count - 1) + expandWidth;
    }

    @Override
    public void draw(Canvas c, int xoffset, int count, int curPosition, float nextPositionOffsetXRatio) {
        // With one bar the next index equals the current, so only the current branch runs.
        int nextPosition = curPosition == count-1 ? 0 : curPosition+ 1;
        // The two widths add to radius*4 before truncation; e.g. radius 12 and ratio 0.25 give
        // 12+18=30 and 12+6=18.
        int expandWidth = radius + (int)(this.expandWidth * (1-nextPositionOffsetXRatio));
        int expandNextWidth = radius + (int)(this.expandWidth * nextPositionOffsetXRatio);

        float w = width/2 - totalWidth/2 + xoffset;

        for(int i = 0; i < count; i++){
            if(i == curPosition){
                selectedRect.left = w;
                selectedRect.right = selectedRect.left + expandWidth;

                c.drawRoundRect(selectedRect, 100, 100, fillPaint);
                c.drawRoundRect(selectedRect, 100, 100, strokePaint);
                // Each bar moves the cursor past itself plus the gap.
                w = selectedRect.right + gap;
            }else if(i == nextPosition){
                nextRect.left = w;
                nextRect.right = nextRect.left + expandNextWidth;

                c.drawRoundRect(nextRect, 100, 100, fillPaint);
                c.drawRoundRect(nextRect, 100, 100, strokePaint);
                w = nextRect.right + gap;
            }else{
                defaultRect.left = w;
                defaultRect.right = defaultRect.left + radius;

                c.drawRoundRect(defaultRect, 100, 100, fillPaint);
                c.drawRoundRect(defaultRect, 100, 100, strokePaint);
                w = defaultRect.right + gap;
            }
        }
    }
}
