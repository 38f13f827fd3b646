/*
 * Draws a rounded badge over the image: a dot in mode 2, which is the default, a text label in
 * mode 1, or nothing in mode 0. The constructor reads the attributes, and init clamps the inset
 * fractions and builds the paints and rectangles. commit computes boundsRect, the badge box before
 * placement. onMeasure copies it into drawRect, moved to the top left (position 0) or top right
 * (position 4) of the measured size, and onDraw paints drawRect. Setters return this for chaining
 * and leave bounds alone until commit.
 */
package com.telrilio.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telrilio.common.R;
import com.telrilio.common.widget.prompt.PromptBuilder;

public class PromptImageView extends AppCompatImageView implements PromptBuilder {

	private Paint textPaint;
	private Paint backgroundPaint;

	private int promptMode;
	private String promptText;
	private int promptTextColor;
	private int promptTextSize;
	private int promptPadding;
	private int promptRadius;
	private int promptPosition;
	private int promptBackground;

	/**
	 * Fractions of the measured width and height that inset the badge from the edges; init clamps
	 * the attribute values to 0..1.
	 */
	private float widthPaddingScale;
	private float heightPaddingScale;

	/**
	 * textBounds holds the text extent from the paint, boundsRect the unplaced badge box, and
	 * drawRect the box in view coordinates; all are reused on every pass rather than allocated.
	 */
	private Rect textBounds;
	private RectF boundsRect;
	private RectF drawRect;

	/**
	 * 初始化数据
	 */
	private void init() {
		// Clamp example: 1.5 becomes 1.0 and -0.2 becomes 0.
		widthPaddingScale = Math.min(1.0f, Math.max(0.0f, widthPaddingScale));
		heightPaddingScale = Math.min(1.0f, Math.max(0.0f, heightPaddingScale));

		initPaints();
		textBounds = new Rect();
		boundsRect = new RectF();
		drawRect = new RectF();
		// Runs last because updatePromptBounds needs textPaint and the rectangles.
		commit();
	}

	/**
	 * 初始化画笔
	 */
	private void initPaints() {
		// Size and colour come from the attribute fields, which the constructor fills before
		// calling init.
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setTextSize(promptTextSize);
		textPaint.setColor(promptTextColor);

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setDither(true);
		backgroundPaint.setColor(promptBackground);
	}

	public PromptImageView(Context context) {
		this(context, null);
	}

	public PromptImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PromptImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PromptImageView);
		// 默认模式: 2 (圆点)
		promptMode = typedArray.getInt(R.styleable.PromptImageView_promptMode, 2);
		promptText = typedArray.getString(R.styleable.PromptImageView_promptText);
		promptTextColor = typedArray.getColor(R.styleable.PromptImageView_promptTextColor, Color.WHITE);
		promptTextSize = typedArray.getDimensionPixelSize(R.styleable.PromptImageView_promptTextSize, getDefaultTextSize(context));
		promptPadding = typedArray.getDimensionPixelSize(R.styleable.PromptImageView_promptPadding, getDefaultPadding(context));
		promptRadius = typedArray.getDimensionPixelSize(R.styleable.PromptImageView_promptRadius, getDefaultRadius(context));
		// 默认位置: 0 (左上)
		promptPosition = typedArray.getInt(R.styleable.PromptImageView_promptPosition, 0);
		promptBackground = typedArray.getColor(R.styleable.PromptImageView_promptBackground, Color.RED);
		widthPaddingScale = typedArray.getFloat(R.styleable.PromptImageView_widthPaddingScale, 0.06f);
		heightPaddingScale = typedArray.getFloat(R.styleable.PromptImageView_heightPaddingScale, 0.06f);
		typedArray.recycle();
		init();
	}

	protected int getDefaultRadius(Context context) {
		return context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
	}

	protected int getDefaultPadding(Context context) {
		return context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
	}

	protected int getDefaultTextSize(Context context) {
		return context.getResources().getDimensionPixelOffset(R.dimen.K_title);
	}

	/**
	 * None of these setters recompute bounds or request layout; call commit afterwards.
	 */
	@Override
	public PromptImageView setPromptMode(int promptMode) {
		this.promptMode = promptMode;
		return this;
	}

	@Override
	public PromptImageView setWidthPaddingScale(float widthPaddingScale) {
		this.widthPaddingScale = widthPaddingScale;
		return this;
	}

	@Override
	public PromptImageView setHeightPaddingScale(float heightPaddingScale) {
		this.heightPaddingScale = heightPaddingScale;
		return this;
	}

	@Override
	public PromptImageView commit() {
		return updatePromptBounds(false);
	}

	/**
	 * Passing true recomputes bounds without scheduling a layout; commit always passes false.
	 */
	protected PromptImageView updatePromptBounds(boolean ignoreRequest) {
		switch (promptMode) {
			// 圆点
			case 2:
				// The dot is a promptRadius square at the origin, which the large corner radius in
				// onDraw turns into a circle.
				boundsRect.set(0, 0, promptRadius, promptRadius);
				break;
			// 文字
			case 1:
				if (TextUtils.isEmpty(promptText)) {
					// With no text the box is a square, though onDraw and onMeasure skip mode 1
					// when the text is empty.
					textBounds.set(0, 0, promptRadius, promptRadius);
					boundsRect.set(textBounds);
				} else {
					// Text bounds are relative to the baseline, so top is negative for ordinary
					// glyphs.
					textPaint.getTextBounds(promptText, 0, promptText.length(), textBounds);
					// Narrow text is widened to one pixel more than its height, so the pill is
					// never narrower than it is tall.
					if (textBounds.width() < textBounds.height()) {
						textBounds.right = textBounds.left + textBounds.height() + 1;
					}
					boundsRect.set(textBounds);
					// Example: text bounds (0, -20, 12, 2) widen to right 23; padding 4 gives (-4,
					// -24, 27, 6), and the offset (4, 26) yields (0, 2, 31, 32).
					boundsRect.set(boundsRect.left - promptPadding, boundsRect.top - promptPadding, boundsRect.right + promptPadding, boundsRect.bottom + promptPadding);
					boundsRect.offset(promptPadding, textBounds.height() + promptPadding);
				}
				break;
		}
		if (!ignoreRequest) {
			requestLayout();
		}
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 0: 不显示, 1: 文字
		if (promptMode == 0) {
			return;
		} else if (promptMode == 1 && TextUtils.isEmpty(promptText)) {
			return;
		}

		// A corner radius far beyond the box size makes both ends fully round.
		canvas.drawRoundRect(drawRect, 999f, 999f, backgroundPaint);
		if (promptMode == 1 && !TextUtils.isEmpty(promptText)) {
			Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();

			float top = drawRect.top;
			// Example: drawRect top 2, bottom 32, font top -22, bottom 6: freeHeight is 24, so the
			// baseline is 2 + (24 - 22) / 2 + 22 = 25.
			float freeHeight = drawRect.bottom - top - fontMetricsInt.bottom;
			float textOffset = fontMetricsInt.top;
			// Center alignment makes the x argument the middle of the text.
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(promptText,
					drawRect.centerX(),
					top + (freeHeight + textOffset) / 2 - textOffset,
					textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Placement depends on the measured size, so drawRect is set only after the image has
		// measured itself.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 0: 不显示, 1: 文字
		if (promptMode == 0) {
			return;
		} else if (promptMode == 1 && TextUtils.isEmpty(promptText)) {
			return;
		}

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Positions other than 0 and 4 leave drawRect as it was.
		switch (promptPosition) {
			// 左上
			case 0:
				drawRect.set(boundsRect);
				drawRect.offset(width * widthPaddingScale, height * heightPaddingScale);
				break;
			// 右上
			case 4:
				// Example: width 200, scale 0.06, box width 31 gives x = 200 × 0.94 − 31 = 157.
				drawRect.set(boundsRect);
				drawRect.offset(width * (1 - widthPaddingScale) - boundsRect.width(), height * heightPaddingScale);
				break;
		}
	}
}
