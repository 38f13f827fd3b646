/*
 * A FrameLayout that paints a text watermark above its children. Each constructor calls
 * initAttributes, which reads the WaterMarkFrameLayout XML attributes, falls back to the
 * WaterMarkDrawer defaults, and configures one drawer. dispatchDraw draws the children first and
 * then the watermark, so the watermark lies on top. setWaterMarkEnable flips the config flag and
 * triggers a redraw.
 */
package com.telrilio.common.widget.watermark;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.telrilio.common.R;

/**
 * 可用于在页面上添加水印
 */
public class WaterMarkFrameLayout extends FrameLayout implements WaterMarkable {

    /**
     * Created in initAttributes, so it is set once any constructor returns.
     */
    private WaterMarkDrawer drawer;

    public WaterMarkFrameLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public WaterMarkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public WaterMarkFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        WaterMarkDrawer.WaterMarkConfig config = new WaterMarkDrawer.WaterMarkConfig();
        // attrs is null from the one-argument constructor, so every read below takes its default.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.WaterMarkFrameLayout);
        // May be null; setup then substitutes the shared default text.
        config.text = t.getString(R.styleable.WaterMarkFrameLayout_text);
        config.textSize = t.getDimensionPixelSize(R.styleable.WaterMarkFrameLayout_textSize, WaterMarkDrawer
                .getDefaultTextSize(context));
        config.textColor = t.getColor(R.styleable.WaterMarkFrameLayout_textColor, WaterMarkDrawer
                .getDefaultTextColor(context));
        config.alpha = t.getFloat(R.styleable.WaterMarkFrameLayout_waterMarkAlpha, WaterMarkDrawer.getDefaultAlpha());
        // Watermark is on unless the layout turns it off.
        config.enabled = t.getBoolean(R.styleable.WaterMarkFrameLayout_waterMarkEnable, true);
        config.angle = t.getInt(R.styleable.WaterMarkFrameLayout_waterMarkAngle, WaterMarkDrawer.getDefaultAngle());
        config.topPadding = t.getDimensionPixelSize(R.styleable.WaterMarkFrameLayout_topPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        config.bottomPadding = t.getDimensionPixelSize(R.styleable.WaterMarkFrameLayout_bottomPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        config.startPadding = t.getDimensionPixelSize(R.styleable.WaterMarkFrameLayout_startPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        config.endPadding = t.getDimensionPixelSize(R.styleable.WaterMarkFrameLayout_endPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        // Must follow all reads; the array cannot be used after recycling.
        t.recycle();
        drawer = new WaterMarkDrawer();
        // Setup clamps alpha and angle and measures the text for tile spacing.
        drawer.setup(this, config);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children are drawn so the watermark covers them; measured size sets the
        // tiled area.
        drawer.drawWatermark(canvas, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Changes only this layout's flag; the static global switch can still suppress drawing.
     */
    public void setWaterMarkEnable(boolean enable) {
        drawer.setEnabled(enable);
    }
}
