/*
 * Draws a vertical list of strings with the selected one on the middle row between two divider
 * lines, and OFFSET rows visible above and below. User input moves the selection only through
 * setSelection, which clamps the index, resets the drag offset and notifies the listener when the
 * index changes. A drag past the touch slop becomes a pixel offset that onDraw subtracts from
 * every row position. On release that offset is rounded to whole rows, and a tap without dragging
 * selects the row under the finger. setItems replaces the data without notifying.
 */
package com.galralin.zsxichuan.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的滚轮选择器：上下拖动选择，松手后停在最近的一项；点上/下面的项直接选中。
 * 中间一行为选中项，上下各显示 OFFSET 行
 */
public class WheelView extends View {

    private static final int OFFSET = 2;

    private final List<String> items = new ArrayList<>();
    private int selectedIndex = 0;
    /** 拖动中的偏移（px，向上拖为正） */
    private float scrollOffset = 0;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height of 40 dp in pixels, for example 80 px at density 2; every row position and snap
     * divides by it.
     */
    private final int itemHeight;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        linePaint.setColor(Color.parseColor("#FFDDDDDD"));
        linePaint.setStrokeWidth(density);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * 设置数据（复制一份），并选中 selectedPosition（越界时选第一项）
     */
    public void setItems(List<String> list, int selectedPosition) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // An empty list also yields 0, which getSelectedItem guards by returning the empty string.
        selectedIndex = (selectedPosition >= 0 && selectedPosition < items.size()) ? selectedPosition : 0;
        scrollOffset = 0;
        invalidate();
    }

    /**
     * 选中项文字，没有数据时为 ""
     */
    public String getSelectedItem() {
        if (items.isEmpty()) {
            return "";
        }
        return items.get(selectedIndex);
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    /**
     * 选中某一项（超出范围时取最近的），改变时通知监听
     */
    private void setSelection(int position) {
        if (items.isEmpty()) {
            return;
        }
        // Clamps into 0..size-1; for example, position 7 with five items becomes 4.
        int index = Math.max(0, Math.min(items.size() - 1, position));
        scrollOffset = 0;
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        invalidate();
        if (changed && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows: at 80 px per row that is 400 px plus vertical padding, which
        // resolveSize may shrink to the parent's limit.
        int height = itemHeight * (OFFSET * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // 选中行上下的分隔线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting this midpoint from a row's center y gives a baseline
        // that centers the text vertically on that row.
        float textCenter = (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < items.size(); i++) {
            // Row i sits (i - selectedIndex) rows from the center, shifted up by the drag; for
            // example, selected 3, i = 4 and offset 0 put it one row below the center.
            float y = centerY + (i - selectedIndex) * itemHeight - scrollOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            float distance = Math.abs(y - centerY) / itemHeight;
            // Only a row within half a row of the center gets the dark color, so the highlight
            // follows the drag.
            textPaint.setColor(distance < 0.5f ? Color.parseColor("#FF333333") : Color.parseColor("#FFAAAAAA"));
            canvas.drawText(items.get(i), centerX, y - textCenter, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                dragging = false;
                // Keeps a scrolling parent from taking over the vertical gesture; returning true
                // receives the rest of it.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up makes lastY minus y positive, which pushes rows up and
                    // brings later items toward the center.
                    scrollOffset += lastY - event.getY();
                    // 不超过首尾项
                    float min = -selectedIndex * itemHeight;
                    float max = (items.size() - 1 - selectedIndex) * itemHeight;
                    // Keeps the first item from moving below the center and the last from moving
                    // above it; for example, selected 0 gives min 0.
                    scrollOffset = Math.max(min, Math.min(max, scrollOffset));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Rounds the offset to whole rows: with 80 px rows an offset of 130 px is
                    // 1.625, which rounds to 2, so the selection moves two items down the list.
                    setSelection(selectedIndex + Math.round(scrollOffset / itemHeight));
                } else {
                    // 点击：点中哪一行就选哪一行
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    setSelection(selectedIndex + rows);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag still snaps to the nearest row so the view never rests
                    // between items; a cancelled tap selects nothing.
                    setSelection(selectedIndex + Math.round(scrollOffset / itemHeight));
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
