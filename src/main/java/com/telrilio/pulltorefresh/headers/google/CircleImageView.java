/*
 * Circular image view with an oval ShapeDrawable background filled with the given color. On API 21
 * and later, depth comes from a 4dp elevation. On earlier versions, ShadowOvalShape paints a
 * radial-gradient shadow ring, and the view pads each side by shadowRadius and grows its measured
 * size by twice that amount so the ring fits. setBackgroundColor recolors the oval's paint rather
 * than replacing the background.
 */
package com.telrilio.pulltorefresh.headers.google;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import androidx.core.view.ViewCompat;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.animation.Animation;

class CircleImageView extends AppCompatImageView {
    private Animation.AnimationListener listener;
    int shadowRadius;

    CircleImageView(final Context context, final int color) {
        super(context);
        // Sizes are converted from dp to pixels and truncated. For example, density 2 gives
        // shadowRadius 7 and a y offset of 3 (3.5 truncated).
        final float density = getContext().getResources().getDisplayMetrics().density;
        final int shadowYOffset = (int) (1.75f * density);
        final int shadowXOffset = (int) (0.0f * density);
        shadowRadius = (int) (3.5f * density);

        ShapeDrawable oval;
        if (this.isLollipopOrLater()) {
            oval = new ShapeDrawable(new OvalShape());
            // Elevation supplies the shadow here, so no padding or size change is applied on this
            // path.
            ViewCompat.setElevation(this, 4.0f * density);
        } else {
            final ShadowOvalShape ovalShadow = new ShadowOvalShape(shadowRadius);
            oval = new ShapeDrawable(ovalShadow);
            setLayerType(1, oval.getPaint());
            // The shadow is cast downward by shadowYOffset, with no horizontal offset.
            oval.getPaint().setShadowLayer((float) shadowRadius, (float) shadowXOffset, (float) shadowYOffset, 503316480);
            // Padding equal to shadowRadius on every side keeps the image inside the shadow ring.
            final int padding = shadowRadius;
            // Set padding
            setPadding(padding, padding, padding, padding);
        }
        oval.getPaint().setColor(color);
        ViewCompat.setBackground(this, oval);
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // Animation callbacks are forwarded only when a listener is present.
        if (this.listener != null) {
            this.listener.onAnimationEnd(this.getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (this.listener != null) {
            this.listener.onAnimationStart(this.getAnimation());
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!this.isLollipopOrLater()) {
            // Before API 21 the size grows by 2*shadowRadius. For example, 40px content with
            // radius 7 measures 54px.
            this.setMeasuredDimension(this.getMeasuredWidth() + shadowRadius * 2, this.getMeasuredHeight() + shadowRadius * 2);
        }
    }

    @Override
    public void setBackgroundColor(final int color) {
        // The color is applied only when the background is the oval drawable. Otherwise the call
        // does nothing, because super is not invoked.
        if (this.getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) this.getBackground()).getPaint().setColor(color);
        }
    }

    private class ShadowOvalShape extends OvalShape {
        private RadialGradient shadowGradient;
        private Paint shadowPaint;

        ShadowOvalShape(final int shadowRadius) {
            this.shadowPaint = new Paint();
            CircleImageView.this.shadowRadius = shadowRadius;
            // The gradient is built from the shape's current rect width, and onResize rebuilds it
            // once the shape has a real size.
            this.updateGradient((int) this.rect().width());
        }

        private void updateGradient(final int n) {
            // Integer division puts the gradient center at half the width, so width 41 gives 20.
            final float n2 = (float) (n / 2);
            this.shadowGradient = new RadialGradient(n2, n2, (float) CircleImageView.this.shadowRadius, new int[]{1023410176, 0}, null, Shader.TileMode.CLAMP);
            this.shadowPaint.setShader(this.shadowGradient);
        }

        @Override
        public void draw(final Canvas canvas, final Paint paint) {
            final int width = CircleImageView.this.getWidth();
            final int height = CircleImageView.this.getHeight();
            final float n = (float) (width / 2);
            final float n2 = (float) (height / 2);
            // The outer circle is painted with the gradient, and the inner circle is shortened by
            // shadowRadius using the fill paint, leaving a shadow ring. For example, width 54 with
            // radius 7 gives circles of 27 and 20.
            canvas.drawCircle(n, n2, n, this.shadowPaint);
            canvas.drawCircle(n, n2, (float) (width / 2 - CircleImageView.this.shadowRadius), paint);
        }

        @Override
        protected void onResize(final float n, final float n2) {
            super.onResize(n, n2);
            // The gradient center is recomputed from the new width so the shadow stays centered
            // after a resize.
            this.updateGradient((int) n);
        }
    }
}
