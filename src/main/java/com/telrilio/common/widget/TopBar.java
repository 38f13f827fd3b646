/*
 * A title bar: a back label overlaid on the left edge and a title centred across the full width. A
 * tap on the back label calls onLeftClick on the listener, if one is set.
 */
package com.telrilio.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrilio.common.R;

/**
 * Title bar: a back button on the left and the title in the middle; clicks go to its listener.
 */
public class TopBar extends FrameLayout {

    public interface OnTopBarListener {
        void onLeftClick(View v);

        void onRightClick(View v);
    }

    private final TextView left;
    private final TextView title;
    private OnTopBarListener listener;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = new TextView(context);
        left.setText(R.string.top_bar_back);
        left.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so this 30 px hit area is smaller on denser screens.
        left.setPadding(30, 0, 30, 0);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing; nothing here closes the screen.
                if (listener != null) {
                    listener.onLeftClick(v);
                }
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // setTextSize with a single argument uses sp, so the title scales with the user's font
        // size.
        title.setTextSize(18);
        // The title spans the whole bar, so it stays centred whatever the back label's width is.
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The back label is added after the title, so it is drawn on top and receives taps within
        // its own bounds.
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTopBarListener(OnTopBarListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        title.setText(text);
    }

    public void setText(int resId) {
        title.setText(resId);
    }
}
