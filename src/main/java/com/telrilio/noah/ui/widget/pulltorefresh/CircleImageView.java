/*
 * Round loading indicator with a colored circular background and a drop shadow. On API 21 and
 * above it uses a plain oval drawable with view elevation; below that it draws the shadow itself
 * through ShadowOval, a software layer and padding, and onMeasure grows the view by the shadow on
 * each side. Animation start and end are forwarded to an optional listener, and setBackgroundColor
 * recolors the oval instead of replacing the background.
 */
package com.telrilio.noah.ui.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 用于刷新时的loading显示
 */
class CircleImageView extends AppCompatImageView {

    private Animation.AnimationListener animationListener;
    /**
     * Shadow radius in pixels (3.5dp); ShadowOval's constructor also writes it, and its gradient
     * and drawing read it.
     */
    int shadowRadius;

    CircleImageView(Context context, int color) {
        super(context);
        final float density = getContext().getResources().getDisplayMetrics().density;
        // Example: at density 2 the vertical offset is (int) 3.5 = 3 pixels, the shadow radius 7
        // pixels and the elevation 8 pixels.
        final int shadowfYOffset = (int)(1.75F * density);
        int shadowXOffset = (int)(0.0F * density);
        shadowRadius = (int)(3.5F * density);
        ShapeDrawable pocket;
        if (isAtLeastLollipop()) {
            pocket = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4 * density);
        } else {
            OvalShape oval = new ShadowOval(shadowRadius);
            pocket = new ShapeDrawable(oval);
            // On these older versions, setShadowLayer on a shape paint needs a software layer to
            // render under hardware acceleration.
            setLayerType(ImageView.LAYER_TYPE_SOFTWARE, pocket.getPaint());
            pocket.getPaint().setShadowLayer(shadowRadius, shadowXOffset, shadowfYOffset,
                    0x1E000000);
            int padding = shadowRadius;
            // set padding so the inner image sits correctly within the shadow.
            setPadding(padding, padding, padding, padding);
        }
        pocket.getPaint().setColor(color);
        ViewCompat.setBackground(this, pocket);
    }

    private boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // Passes the view's current animation to the listener, and only when a listener is set.
        if(animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if(animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isAtLeastLollipop()) {
            // Example: a 40-pixel measured size with a 7-pixel shadow becomes 40 + 14 = 54 pixels,
            // leaving room for the padded shadow on every side.
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight()
                    + shadowRadius * 2);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // If the background is not a ShapeDrawable the call does nothing, and the default View
        // behavior is not invoked.
        if (getBackground() instanceof ShapeDrawable) {
            final ShapeDrawable background = (ShapeDrawable) getBackground();
            background.getPaint().setColor(color);
        }
    }

    private class ShadowOval extends OvalShape {

        private RadialGradient gradient;
        private Paint shadowPaint;

        ShadowOval(int shadowRadiusVal) {
            shadowPaint = new Paint();
            // Writes the outer view's shadowRadius, which updateGradient and draw then use.
            shadowRadius = shadowRadiusVal;
            // rect() is still empty before the first resize, so the width here is 0; onResize
            // rebuilds the gradient with the real width.
            updateGradient((int)rect().width());
        }

        private void updateGradient(int width) {
            // The gradient centre is half the width: for width 54 it sits at 27,27 with radius
            // shadowRadius.
            final int hypotenuse = width / 2;
            final int outerColor = 0x3D000000;
            final int innerColor = 0x00000000;
            gradient = new RadialGradient(hypotenuse, hypotenuse, shadowRadius, new int[] {
                    outerColor, innerColor
            }, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Uses the view size, not the shape bounds: the shadow circle fills the full
            // half-width, then the fill circle is inset by shadowRadius, e.g. a 54-wide view gives
            // radius 27 for the shadow and 20 for the fill.
            final int viewWidth = CircleImageView.this.getWidth();
            final int viewHeight = CircleImageView.this.getHeight();
            final int x = viewWidth / 2;
            canvas.drawCircle(x, viewHeight / 2, x, shadowPaint);
            canvas.drawCircle(x, viewHeight / 2, x - shadowRadius, paint);
        }

        @Override
        protected void onResize(float width, float height) {
            super.onResize(width, height);
            updateGradient((int)width);
        }
    }

}
