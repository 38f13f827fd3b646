/*
 * A LinearLayout that overlays a tiled text watermark on its children. All four constructors,
 * including the one that takes a default style resource, call initAttributes. That method reads
 * the WaterMarkLinearLayout attributes with WaterMarkDrawer defaults and hands the config to a new
 * drawer. dispatchDraw paints the watermark after the children. setWaterMarkEnable toggles it and
 * posts a redraw.
 */
package com.telrilio.common.widget.watermark;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telrilio.common.R;

/**
 * 可用于在页面上添加水印
 */
public class WaterMarkLinearLayout extends LinearLayout implements WaterMarkable {

    /**
     * Set up during construction and used on every dispatchDraw.
     */
    private WaterMarkDrawer drawer;

    public WaterMarkLinearLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public WaterMarkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public WaterMarkLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * The four-argument super constructor used here exists only from that API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WaterMarkLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        WaterMarkDrawer.WaterMarkConfig config = new WaterMarkDrawer.WaterMarkConfig();
        // With null attrs from the one-argument constructor, defaults fill every field.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.WaterMarkLinearLayout);
        // Missing text stays null and is replaced by the drawer's default text in setup.
        config.text = t.getString(R.styleable.WaterMarkLinearLayout_text);
        config.textSize = t.getDimensionPixelSize(R.styleable.WaterMarkLinearLayout_textSize, WaterMarkDrawer
                .getDefaultTextSize(context));
        config.textColor = t.getColor(R.styleable.WaterMarkLinearLayout_textColor, WaterMarkDrawer
                .getDefaultTextColor(context));
        // Any value outside 0..1 is clamped by setup.
        config.alpha = t.getFloat(R.styleable.WaterMarkLinearLayout_waterMarkAlpha, WaterMarkDrawer.getDefaultAlpha());
        config.enabled = t.getBoolean(R.styleable.WaterMarkLinearLayout_waterMarkEnable, true);
        // Any value outside 0..360 is clamped by setup; the default is 315.
        config.angle = t.getInt(R.styleable.WaterMarkLinearLayout_waterMarkAngle, WaterMarkDrawer.getDefaultAngle());
        config.topPadding = t.getDimensionPixelSize(R.styleable.WaterMarkLinearLayout_topPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        config.bottomPadding = t.getDimensionPixelSize(R.styleable.WaterMarkLinearLayout_bottomPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        config.startPadding = t.getDimensionPixelSize(R.styleable.WaterMarkLinearLayout_startPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        config.endPadding = t.getDimensionPixelSize(R.styleable.WaterMarkLinearLayout_endPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        // Recycled only after every attribute has been read.
        t.recycle();
        drawer = new WaterMarkDrawer();
        // Passes this view as host so setEnabled can invalidate it.
        drawer.setup(this, config);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Watermark drawn last, over the laid-out children, across the measured bounds.
        drawer.drawWatermark(canvas, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * The drawer flips the flag and calls postInvalidate.
     */
    public void setWaterMarkEnable(boolean enable) {
        drawer.setEnabled(enable);
    }
}
