/*
 * Builds four child views in code, left to right, and fills them from XML attributes. Getters and
 * setters then reach each child. The middle text takes the width the other three leave. Each icon
 * is hidden with GONE when no drawable is given, so it takes no room.
 */
package com.telrilio.common.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.common.R;

/**
 * A row: an optional left icon, the text (label), a right text (value) and an optional right
 * icon (an arrow). The layout sets them with leftImage, leftText, rightText and rightImage.
 */
public class TextViewPro extends LinearLayout {

    private final ImageView leftImageView;
    private final TextView textView;
    private final TextView rightTextView;
    private final ImageView rightImageView;

    public TextViewPro(Context context) {
        this(context, null);
    }

    public TextViewPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftImageView = new ImageView(context);
        textView = new TextView(context);
        rightTextView = new TextView(context);
        rightImageView = new ImageView(context);
        addView(leftImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 pushes the right text and right icon to the end of the row.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(rightImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPro);
        textView.setText(a.getString(R.styleable.TextViewPro_leftText));
        rightTextView.setText(a.getString(R.styleable.TextViewPro_rightText));
        // 0 is the fallback when the attribute is absent, and it decides the icon visibility
        // below.
        int left = a.getResourceId(R.styleable.TextViewPro_leftImage, 0);
        int right = a.getResourceId(R.styleable.TextViewPro_rightImage, 0);
        a.recycle();
        // setImageResource(0) leaves the view with no image.
        leftImageView.setImageResource(left);
        leftImageView.setVisibility(left == 0 ? GONE : VISIBLE);
        rightImageView.setImageResource(right);
        rightImageView.setVisibility(right == 0 ? GONE : VISIBLE);
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    /**
     * Returns the middle text, the one filled by leftText, setText and setLeftText.
     */
    public CharSequence getText() {
        return textView.getText();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Same target as setText: the middle text, which the leftText attribute also fills.
     */
    public void setLeftText(CharSequence text) {
        textView.setText(text);
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
    }

    /**
     * Takes a string resource id, not a number to print.
     */
    public void setRightText(int resId) {
        rightTextView.setText(resId);
    }

    /**
     * The selected state lets a state-list colour or background on the right text change its look.
     */
    public void setRightTextSelected(boolean selected) {
        rightTextView.setSelected(selected);
    }

    public void setRightTextBackgroundResources(int resId) {
        rightTextView.setBackgroundResource(resId);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, and overrides the choice made from rightImage at
     * construction.
     */
    public void setRightImageVisibility(int visibility) {
        rightImageView.setVisibility(visibility);
    }

    /**
     * Selected state for a state-list drawable on the left icon.
     */
    public void setLeftImageSelected(boolean selected) {
        leftImageView.setSelected(selected);
    }

    /**
     * Colour of the text selection and of a pressed link's highlight, used together with a
     * movement method such as LinkMovementMethod.
     */
    public void setTextHighlightColor(int color) {
        textView.setHighlightColor(color);
    }

    public void setTextMovementMethod(MovementMethod method) {
        textView.setMovementMethod(method);
    }
}
