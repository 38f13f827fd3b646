/*
 * Draws a repeated, rotated text watermark over a host view's canvas. The static getters supply
 * default size, color, alpha, angle and padding, and a static text and switch are shared by every
 * instance. setup clamps and fills the config, builds the Paint and measures the text once to get
 * the tile step. drawWatermark then tiles the text across a rotated layer. setup must run first:
 * drawWatermark returns without drawing until it has, and setEnabled dereferences config and
 * hostView.
 */
package com.telrilio.common.widget.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.telrilio.common.R;

public class WaterMarkDrawer {

    /**
     * Replaces an empty config text in setup; shared by all drawers and only ever replaced by
     * non-empty text.
     */
    private static String defaultText = "测试版本";
    /**
     * Checked on every draw; changing it does not invalidate views, so it takes effect on their
     * next redraw.
     */
    private static boolean globalEnabled = true;
    private WaterMarkConfig config;
    private Paint paint;
    /**
     * Distance between tiles, set by setup from the measured text plus both paddings on that axis.
     */
    private int stepX;
    private int stepY;
    // 绘制该水印的View
    private View hostView;

    public static int getDefaultTextColor(Context context) {
        return context.getResources().getColor(R.color.text_grey_light_normal);
    }

    public static int getDefaultTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.A_title);
    }

    public static float getDefaultAlpha() {
        return 0.2f;
    }

    public static int getDefaultAngle() {
        // Yields 315, inside the 0..360 range that setup clamps to.
        return 135 + 180;
    }

    public static int getDefaultPadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.dp_20);
    }

    public static void setDefaultText(String text) {
        // Null or empty input is ignored, so the fallback text can never become empty.
        if (TextUtils.isEmpty(text)) return;
        defaultText = text;
    }

    /**
     * 将水印绘制器设置为全局有效或无效
     */
    public static void setGlobalEnabled(boolean enabled) {
        globalEnabled = enabled;
    }

    public void setup(View view, WaterMarkConfig config) {
        this.config = config;
        this.hostView = view;
        // Clamps in place on the caller's config object; e.g. 1.5 becomes 1.0, giving paint alpha
        // 255, while the default 0.2 gives 51.
        config.alpha = Math.min(1.0f, Math.max(0.0f, config.alpha));
        config.angle = Math.min(360, Math.max(0, config.angle));
        config.text = TextUtils.isEmpty(config.text) ? defaultText : config.text;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setTextSize(config.textSize);
        paint.setColor(config.textColor);
        paint.setAlpha((int) (255 * config.alpha));
        Rect bounds = new Rect();
        // Bounds of the drawn glyphs; e.g. width 100 with 20px start and end padding gives stepX
        // 140.
        paint.getTextBounds(config.text, 0, config.text.length(), bounds);
        stepX = bounds.width() + config.startPadding + config.endPadding;
        stepY = bounds.height() + config.topPadding + config.bottomPadding;
    }

    public void drawWatermark(Canvas canvas, int width, int height) {
        if (!globalEnabled) return;
        if (config == null || paint == null || canvas == null) return;
        if (!config.enabled) return;
        // Draws into a separate layer so the rotation below is undone by restoreToCount.
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        canvas.rotate(config.angle, width / 2, height / 2);
        // Tiles a region three times the view's size, from -width to 2*width, so the rotated grid
        // still reaches every corner; e.g. width 300 covers x from -300 to 600.
        int minX = -width;
        int minY = -height;
        int maxX = width + width;
        int maxY = height + height;
        for (int y = minY; y <= maxY; y += stepY) {
            for (int x = minX; x <= maxX; x += stepX) {
                // Padding offsets each tile's baseline inside its cell.
                canvas.drawText(config.text, x + config.startPadding, y + config.topPadding, paint);
            }
        }

        canvas.restoreToCount(saveCount);
    }

    /**
     * postInvalidate requests a redraw so the new flag shows on the next frame.
     */
    public void setEnabled(boolean enabled) {
        config.enabled = enabled;
        hostView.postInvalidate();
    }


    /**
     * Plain mutable holder; setup rewrites alpha, angle and text in place.
     */
    public static class WaterMarkConfig {
        public String text;
        public int textSize;
        public int textColor;
        public int topPadding;
        public int bottomPadding;
        public int startPadding;
        public int endPadding;
        public float alpha;
        public int angle;
        public boolean enabled;

    }
}
