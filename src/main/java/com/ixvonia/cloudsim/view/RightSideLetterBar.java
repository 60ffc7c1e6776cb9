/*
 * Splits its height evenly among the letters, draws each letter centred in its slot, and turns a
 * touch's y into a slot index. The touched index is kept in choose, which colours that letter and
 * blocks repeat callbacks while the finger stays in one slot. Lifting or cancelling clears it and
 * hides the overlay.
 */
package com.ixvonia.cloudsim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A–Z index bar on the right of the country list. Touching a letter shows it in the bound
 * TextView and reports it to the listener, which scrolls the list to that letter's section.
 * Type 2 (the server-sent country list of CountryListActivity type 4) adds "#" on top.
 */
public class RightSideLetterBar extends View {

    /**
     * Shared default; setType builds a new array rather than changing this one.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private String[] letters = LETTERS;
    /**
     * -1 means no letter is touched.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView overlay;
    private OnTouchingLetterChangedListener listener;

    public RightSideLetterBar(Context context) {
        super(context);
    }

    public RightSideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightSideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textView) {
        this.overlay = textView;
    }

    public void setType(int type) {
        if (type == 2) {
            // Type 2 gives 27 entries with "#" at index 0 and "A" at 1; any other type restores
            // the 26 letters.
            letters = new String[LETTERS.length + 1];
            letters[0] = "#";
            System.arraycopy(LETTERS, 0, letters, 1, LETTERS.length);
        } else {
            letters = LETTERS;
        }
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        float singleHeight = (float) height / letters.length;
        paint.setAntiAlias(true);
        // 80% of the slot height or width, whichever is smaller: height 540 with 27 letters gives
        // 20 px slots, so a width of 40 gives size 16.
        paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1DB954") : Color.GRAY);
            float x = width / 2f - paint.measureText(letters[i]) / 2f;
            // The baseline sits at the bottom of slot i.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Proportional mapping: y 270 of 540 with 27 entries gives 13.5, cut to 13, which is "M"
        // when "#" is first; touches above or below the bar give indexes out of range.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
                invalidate();
                break;
            default:
                // Out-of-range indexes are ignored, and staying in the same slot reports nothing
                // again.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[index]);
                    }
                    if (overlay != null) {
                        overlay.setText(letters[index]);
                        overlay.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Handling everything here and returning true consumes every touch, and onTouchEvent and
        // any OnTouchListener never run.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
