/*
 * A standalone View whose own onDraw paints the tiled text watermark, so it can sit over other
 * content in a layout. Construction reads the WaterMarkView attributes with WaterMarkDrawer
 * defaults and sets up one drawer. The static setVisibility looks up the view with id
 * water_mark_view in an activity and shows or hides it. Unlike the layouts, it has no per-view
 * enable method, so only the XML flag and the global switch control drawing.
 */
package com.telrilio.common.widget.watermark;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.telrilio.common.R;

@SuppressWarnings("unused")
public class WaterMarkView extends View {

    /**
     * Configured once in initAttributes and used by onDraw.
     */
    private WaterMarkDrawer drawer;

    public WaterMarkView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        WaterMarkDrawer.WaterMarkConfig config = new WaterMarkDrawer.WaterMarkConfig();
        // With null attrs, all reads below return their defaults.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.WaterMarkView);
        config.text = t.getString(R.styleable.WaterMarkView_text);
        config.textSize = t.getDimensionPixelSize(R.styleable.WaterMarkView_textSize, WaterMarkDrawer
                .getDefaultTextSize(context));
        config.textColor = t.getColor(R.styleable.WaterMarkView_textColor, WaterMarkDrawer
                .getDefaultTextColor(context));
        // Clamped to 0..1 later in setup.
        config.alpha = t.getFloat(R.styleable.WaterMarkView_waterMarkAlpha, WaterMarkDrawer.getDefaultAlpha());
        config.enabled = t.getBoolean(R.styleable.WaterMarkView_waterMarkEnable, true);
        config.angle = t.getInt(R.styleable.WaterMarkView_waterMarkAngle, WaterMarkDrawer.getDefaultAngle());
        config.topPadding = t.getDimensionPixelSize(R.styleable.WaterMarkView_topPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        config.bottomPadding = t.getDimensionPixelSize(R.styleable.WaterMarkView_bottomPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        config.startPadding = t.getDimensionPixelSize(R.styleable.WaterMarkView_startPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        config.endPadding = t.getDimensionPixelSize(R.styleable.WaterMarkView_endPadding, WaterMarkDrawer
                .getDefaultPadding(context));
        t.recycle();
        drawer = new WaterMarkDrawer();
        // Measures the text here so onDraw only loops and draws.
        drawer.setup(this, config);
    }

    /**
     * Returns quietly if the activity is null or finishing, or has no view with that id; the cast
     * requires that id to belong to a WaterMarkView.
     */
    public static void setVisibility(Activity activity, int visibility) {
        if (activity == null || activity.isFinishing()) return;
        WaterMarkView waterMarkView = (WaterMarkView) activity.findViewById(R.id.water_mark_view);
        if (waterMarkView == null) return;
        waterMarkView.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tiles over the view's measured size, after any background drawn by super.
        drawer.drawWatermark(canvas, getMeasuredWidth(), getMeasuredHeight());
    }
}
