/*
 * A RelativeLayout that draws a tiled text watermark over its content. Construction reads the
 * WaterMarkRelativeLayout styleable attributes, filling gaps from the WaterMarkDrawer static
 * defaults, and calls the drawer's setup once. Each dispatchDraw draws the children and then the
 * watermark on top. setWaterMarkEnable turns this layout's watermark on or off and requests a
 * redraw.
 */
package com.telrilio.common.widget.watermark;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telrilio.common.R;

/**
 * 可用于在页面上添加水印
 */
public class WaterMarkRelativeLayout extends RelativeLayout implements WaterMarkable {

    /**
     * Owns the config built in initAttributes.
     */
    private WaterMarkDrawer drawer;

    public WaterMarkRelativeLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public WaterMarkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public WaterMarkRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        WaterMarkDrawer.WaterMarkConfig config = new WaterMarkDrawer.WaterMarkConfig();
        // A null attrs from the one-argument constructor leaves all fields at their defaults.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.WaterMarkRelativeLayout);
        config.text = t.getString(R.styleable.WaterMarkRelativeLayout_text);
        config.textSize = t.getDimensionPixelSize(R.styleable.WaterMarkRelativeLayout_textSize, WaterMarkDrawer
                .getDefaultTextSize(context));
        config.textColor = t.getColor(R.styleable.WaterMarkRelativeLayout_textColor, WaterMarkDrawer
                .getDefaultTextColor(context));
        // Default alpha 0.2 becomes paint alpha 51 after setup.
        config.alpha = t.getFloat(R.styleable.WaterMarkRelativeLayout_waterMarkAlpha, WaterMarkDrawer.getDefaultAlpha());
        config.enabled = t.getBoolean(R.styleable.WaterMarkRelativeLayout_waterMarkEnable, true);
        // Default 315 degrees; setup clamps values to 0..360.
        config.angle = t.getInt(R.styleable.WaterMarkRelativeLayout_waterMarkAngle, WaterMarkDrawer.getDefaultAngle());
        config.topPadding = t.getDimensionPixelSize(R.styleable.WaterMarkRelativeLayout_topPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        config.bottomPadding = t.getDimensionPixelSize(R.styleable.WaterMarkRelativeLayout_bottomPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        // The start and top paddings offset the text within each tile; all four paddings widen the
        // tile step.
        config.startPadding = t.getDimensionPixelSize(R.styleable.WaterMarkRelativeLayout_startPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        config.endPadding = t.getDimensionPixelSize(R.styleable.WaterMarkRelativeLayout_endPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        // Must come after the last attribute read.
        t.recycle();
        drawer = new WaterMarkDrawer();
        drawer.setup(this, config);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Placed after the children so the watermark is not hidden beneath them.
        drawer.drawWatermark(canvas, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * No effect while the global switch is off, since drawWatermark checks that first.
     */
    public void setWaterMarkEnable(boolean enable) {
        drawer.setEnabled(enable);
    }

}
