/*
 * Builds a horizontal row of a label and an EditText in code and fills both from XML attributes.
 * The public methods forward to the inner EditText, so callers never touch it directly.
 */
package com.telrilio.common.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.common.R;

/**
 * An input row: a label (leftText) and the input (inputHint, android:inputType).
 */
public class EditTextPro extends LinearLayout {

    private final EditText input;

    public EditTextPro(Context context) {
        this(context, null);
    }

    public EditTextPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        input = new EditText(context);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the input take all the space the label leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextPro);
        // getString gives null for an absent attribute, which leaves the label, and the hint
        // below, empty.
        label.setText(a.getString(R.styleable.EditTextPro_leftText));
        input.setHint(a.getString(R.styleable.EditTextPro_inputHint));
        // Falls back to the EditText's own input type when android:inputType is not set.
        input.setInputType(a.getInt(R.styleable.EditTextPro_android_inputType, input.getInputType()));
        // Recycled only after every attribute has been read.
        a.recycle();
    }

    public String getInputText() {
        return input.getText().toString();
    }

    public void setInputText(String text) {
        input.setText(text);
    }

    public void setInputHint(CharSequence hint) {
        input.setHint(hint);
    }

    public void addTextWatcher(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }

    /**
     * Same as addTextWatcher: the watcher goes on the inner EditText, never on this layout.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        addTextWatcher(watcher);
    }
}
