/*
 * A wheel with no scroll physics: selectedItem is the row in the middle and scrollY is how far a
 * drag has moved off it, kept within half a row. A drag moves scrollY and moves the selection one
 * row for each row it crosses. A release snaps back and reports the selection. Indexes wrap around
 * with modulo, so every drawn row maps to a list entry, and the empty list is handled before any
 * modulo.
 */
package com.telrilio.noah.view.loop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 上下拖动选择一项, 松手后对齐到最近的一项并回调 {@link LoopListener}。
 * 列表首尾相接循环滚动。
 */
public class LoopView extends View {

    public interface LoopListener {
        void onItemSelect(int index);
    }

    /**
     * Rows that fit in the measured height; the selected row is the middle one.
     */
    private static final int VISIBLE_COUNT = 5;

    /**
     * The list is kept as given, not copied, and getDataList returns that same list.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Kept so that a later setDataList selects it again, clamped to the new size.
     */
    private int initPosition = 0;
    private int selectedItem = 0;
    private LoopListener loopListener;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height is 2.6 × the text size, so 16 sp text gives rows of 41.6 sp.
     */
    private final float itemHeight;

    private float lastY;
    /**
     * Drag offset in pixels from the selected row; positive means the content has moved down.
     */
    private float scrollY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.parseColor("#FF333333"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize * 0.9f);
        outerPaint.setColor(Color.parseColor("#FFAAAAAA"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#FFE5E5E5"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        itemHeight = textSize * 2.6f;
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList == null ? new ArrayList<String>() : dataList;
        // A new list drops any drag in progress and selects initPosition again, clamped: with 3
        // entries and initPosition 7, it selects index 2.
        selectedItem = clamp(initPosition);
        scrollY = 0;
        invalidate();
    }

    public int getInitPosition() {
        return initPosition;
    }

    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        selectedItem = clamp(initPosition);
        scrollY = 0;
        invalidate();
    }

    public void setLoopListener(LoopListener loopListener) {
        this.loopListener = loopListener;
    }

    /**
     * 当前选中项在 dataList 中的下标
     */
    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Clamps into the list; an empty list gives 0.
     */
    private int clamp(int position) {
        if (dataList.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(position, dataList.size() - 1));
    }

    /**
     * Maps any index, negative ones too, into the list: size 5 and -1 give ((-1 % 5) + 5) % 5 = 4.
     * The list must not be empty, or the modulo divides by zero; onDraw and onTouchEvent check
     * that first.
     */
    private int wrap(int position) {
        int size = dataList.size();
        return ((position % size) + size) % size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height asks for five rows; the width takes the spec size as it is.
        int height = resolveSize((int) (itemHeight * VISIBLE_COUNT), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines frame the middle row, half a row above and below the center.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (dataList.isEmpty()) {
            return;
        }
        // half is 3, so seven rows are drawn, one more than fit on each side, which keeps the
        // edges filled while a drag is moving.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = dataList.get(wrap(selectedItem + i));
            float y = centerY + i * itemHeight + scrollY;
            // Only the row within half a row of the center uses the dark, larger paint.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : outerPaint;
            // Moving the baseline by half of ascent plus descent centers the text on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text == null ? "" : text, centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps parents such as scroll views from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollY += event.getY() - lastY;
                lastY = event.getY();
                // 每拖过一项高度, 选中项跟着移动一项
                while (scrollY > itemHeight / 2) {
                    scrollY -= itemHeight;
                    selectedItem = wrap(selectedItem - 1);
                }
                while (scrollY < -itemHeight / 2) {
                    scrollY += itemHeight;
                    selectedItem = wrap(selectedItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release snaps to the current row and reports it even when nothing moved, so
                // a tap reports the current index too.
                scrollY = 0;
                invalidate();
                if (loopListener != null) {
                    loopListener.onItemSelect(selectedItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
