/*
 * Single-line text field that paints a one-colour line along its bottom edge, switches that line
 * between two resource colours as focus comes and goes, and clears its text when a tap lands on
 * the right compound drawable. The view registers itself as its own focus and text listener in
 * init, so the focus callback recolours the shared paint and forces a redraw before onDraw uses
 * it.
 */
package com.ixvonia.cloudsim.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixvonia.cloudsim.R;

@SuppressLint("ClickableViewAccessibility")
public class BottomLineEditText extends EditText implements TextWatcher, View.OnFocusChangeListener{
    /**
     * Shared by onDraw and onFocusChange; its colour reflects the current focus state and its
     * stroke width sets the line thickness.
     */
    private Paint mPaint;
    private boolean focused;

    public BottomLineEditText(Context context) {
        this(context, null);
    }
    public BottomLineEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }
    public BottomLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Android keeps one focus listener per view, so a later setOnFocusChangeListener call
        // would replace this one and stop the colour switch.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setTypeface(Typeface.DEFAULT);
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.gred_border));
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.bottom_line_height));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Index 2 of the compound drawables array is the right drawable; without one, taps
                // never clear the text.
                Drawable drawableRight = getCompoundDrawables()[2];
                if (drawableRight != null) {
                    // a tap on the right drawable clears the text
                    if (event.getX()> getWidth() - getTotalPaddingRight()
                            &&event.getX() < getWidth() - getPaddingRight()){
                        // The hit band runs from the start of the right padding area to the inner
                        // edge of the plain padding: with width 500, total right padding 60 and
                        // padding 10, x must fall strictly between 440 and 490. The event still
                        // goes to super afterwards.
                        setText("");
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super so the text renders over the line; at y equal to the height, the
        // stroke is centred on the bottom edge.
        drawBottomLine(mPaint, canvas);
        super.onDraw(canvas);
    }

    private void drawBottomLine(Paint paint, Canvas canvas) {
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            mPaint.setColor(getResources().getColor(R.color.press_green));
        }else {
            mPaint.setColor(getResources().getColor(R.color.gred_border));
        }
        // Forces onDraw to repaint the line in the new colour.
        invalidate();
    }
}
