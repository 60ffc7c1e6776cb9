/*
 * Fills an inner vertical LinearLayout with one TextView per item and measures the first row to
 * fix the row height and set the wheel's height to offset * 2 + 1 rows. When the finger lifts,
 * scrollerTask polls the scroll position until it stops changing, then rounds to the nearest row,
 * smooth-scrolls there, stores selectedIndex and calls the listener. onScrollChanged recolours the
 * rows during any scroll. setOffset must come before setItems, since the padding and height are
 * worked out there.
 */
package com.ixvonia.cloudsim.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a vertical list that shows offset * 2 + 1 rows and snaps to the row in the
 * middle. The list is padded with offset empty rows at both ends, so the index reported to
 * OnWheelViewListener counts that padding (the first real row has index offset).
 */
public class WheelView extends ScrollView {

    /**
     * Gets the middle row after each snap; index includes the offset padding.
     */
    public static class OnWheelViewListener {
        public void onSelected(int index, String item) {
        }
    }

    /**
     * Polling interval in ms for detecting that a fling has stopped.
     */
    private static final int SCROLL_CHECK_DELAY = 50;

    private LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * Default 1 gives a three-row wheel.
     */
    private int offset = 1;
    private int selectedIndex = 1;
    /**
     * 0 until the first row is created; after that it is never measured again.
     */
    private int itemHeight = 0;
    private int initialY;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            // Still moving: record the new position and check again; only two equal readings in a
            // row count as stopped.
            if (initialY != newY) {
                initialY = newY;
                postDelayed(this, SCROLL_CHECK_DELAY);
                return;
            }
            if (itemHeight == 0) {
                return;
            }
            // With itemHeight 60: y 130 gives divided 2 and remainder 10 (up to 30), so it snaps
            // to 120 with index 2 + offset; y 100 gives remainder 40, so it snaps to 180 with
            // index 3 + offset.
            final int remainder = initialY % itemHeight;
            final int divided = initialY / itemHeight;
            if (remainder == 0) {
                selectedIndex = divided + offset;
                onSelectedCallBack();
            } else if (remainder > itemHeight / 2) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(0, initialY - remainder + itemHeight);
                        selectedIndex = divided + offset + 1;
                        onSelectedCallBack();
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(0, initialY - remainder);
                        selectedIndex = divided + offset;
                        onSelectedCallBack();
                    }
                });
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        // Each pass adds one empty row at each end: ["a","b"] with offset 1 becomes
        // ["","a","b",""].
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // Colours the rows for the current scroll without waiting for a scroll event.
        refreshItemView(getScrollY());
    }

    /**
     * Number of real rows, without the padding.
     */
    public int size() {
        // Before setItems the list is empty, so the max keeps this at 0 instead of negative.
        return Math.max(0, items.size() - offset * 2);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        // Doesn't rebuild the rows or resize the wheel; it takes effect on the next setItems.
        this.offset = offset;
    }

    /**
     * Moves to the real row at position (0 = first real row).
     */
    public void setSeletion(int position) {
        final int p = position;
        // The listener isn't called here; smoothScrollTo only leads to recolouring through
        // onScrollChanged.
        selectedIndex = p + offset;
        post(new Runnable() {
            @Override
            public void run() {
                // Row p + offset is in the middle when p rows are scrolled past the top; this
                // relies on itemHeight already being set by setItems.
                smoothScrollTo(0, p * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        // Unspecified specs measure the row at its natural height, including the 15 dp padding; a
        // 60 px row with offset 1 makes the wheel 180 px. The height is set only if layout params
        // already exist.
        if (itemHeight == 0) {
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = itemHeight * (offset * 2 + 1);
                setLayoutParams(lp);
            }
        }
        return tv;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    /**
     * Colours the middle row dark and the others light.
     */
    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        // Same rounding as scrollerTask: past half a row counts as the next row.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            View child = views.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the finger lift starts the polling, which also covers a fling that keeps going
        // after it.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, SCROLL_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        // A third of the velocity makes a fling move across fewer rows.
        super.fling(velocityY / 3);
    }

    private void onSelectedCallBack() {
        // Guards against an index beyond the padded list, such as one set by setSeletion with a
        // position that is too large; an index in the padding reports "".
        if (onWheelViewListener != null && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }
}
