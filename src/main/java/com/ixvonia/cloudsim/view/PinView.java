/*
 * Shows a row of digit boxes while one transparent EditText laid over them receives the actual
 * typing. Every text change in that hidden field is copied character by character into the boxes.
 * The field is then slid over the first empty box, or past the right edge once all active boxes
 * are full; at that point the keyboard is hidden and the listener receives the joined code.
 * Touches never reach the children: the container intercepts them, and its click handler focuses
 * the field and raises the keyboard. Box positions are captured once after construction, and
 * focusBox reads them.
 */
package com.ixvonia.cloudsim.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;

import java.lang.reflect.Field;

public class PinView extends RelativeLayout implements View.OnClickListener {
    private final String TAG = PinView.class.getSimpleName();

    /**
     * Capacity of the row. codeLength below is how many boxes are active and must not exceed this,
     * since loops index boxes up to codeLength.
     */
    private final int boxCount = 6;
    private Context mContext;
    private LinearLayout rowLayout;
    private TextView[] boxes = new TextView[boxCount];
    private Space[] spaces = new Space[boxCount - 1];
    private int codeLength = boxCount;
    /**
     * Left edge of each box, filled by the runnable posted in init; all zero until it runs.
     */
    private float[] boxX = new float[boxCount];
    private EditText inputField;
    private OnCodeChangedListener onCodeChangedListener;
    /**
     * Shared by the boxes and the hidden field through styleBox. Once the target already holds
     * codeLength characters, any insertion is dropped. Otherwise only the last inserted character
     * is kept, and only if it is a digit. Example: pasting "a7" yields "7", while pasting "7a"
     * yields nothing. Deletions have an empty source and pass through unchanged.
     */
    private InputFilter digitFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            if (source != null && source.length() != 0) {
                if (dest != null && dest.length() >= codeLength) {
                    source = "";
                } else {
                    Log.i(TAG, "source:" + source + " start:" + start + " end:" + end);
                    Log.i(TAG, "dest:" + dest + " dstart:" + dstart + " dend:" + dend);
                    char c = source.charAt(end - 1);
                    if (c >= '0' && c <= '9') {
                        source = source.subSequence(end - 1, end);
                    } else {
                        source = "";
                    }
                }
            }

            return source;
        }
    };

    public PinView(Context context) {
        super(context);
        init(context);
    }

    public PinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        rowLayout = new LinearLayout(mContext);
        rowLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Added before the hidden field, which is added last so it is drawn on top of the boxes.
        addView(rowLayout);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Because onInterceptTouchEvent returns true, every touch on the boxes or the field ends
        // here as a click on the container.
        setOnClickListener(this);
        for (int i = 0; i < boxCount; i++){
            boxes[i] = createBox();
            rowLayout.addView(boxes[i]);
            // Spaces go only between boxes, so there are boxCount - 1 of them and space i follows
            // box i.
            if (i != boxCount - 1) {
                spaces[i] = createSpace();
                rowLayout.addView(spaces[i]);
            }
        }
        inputField = createInputField();
        CodeTextWatcher codeTextWatcher = new CodeTextWatcher();
        inputField.addTextChangedListener(codeTextWatcher);
        addView(inputField);

        // Deferred so positions are read after construction; before layout every getX would be
        // zero. The hidden field starts over the first box.
        post(new Runnable() {
            @Override
            public void run() {
                //获取每个TextView的X坐标，用于移动输入框
                for(int i = 0; i < boxCount; i++){
                    boxX[i] = boxes[i].getX();
                    Log.i(TAG, i + "x:" + boxes[i].getX());
                }
                inputField.setX(boxX[0]);
            }
        });
    }

    private Space createSpace() {
        Space space = new Space(mContext);
        // Zero height and equal weight let the spaces share the row's spare width equally,
        // spreading the fixed-size boxes across it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, 0);
        params.weight = 1;
        space.setLayoutParams(params);
        return space;
    }

    private EditText createInputField() {
        EditText editText = new EditText(mContext);
        //隐藏输入文字
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);

        // Swaps the cursor drawable through a private TextView field. If the lookup or assignment
        // throws, the exception is ignored and the default cursor stays.
        try {
            Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(editText, R.drawable.shape_pin_cursor);
        } catch (Exception e) {}

        // Same size, background and digit filter as a box, so the field covers exactly one box
        // wherever it is placed.
        return (EditText) styleBox(editText);
    }

    private TextView createBox() {
        return styleBox(new TextView(mContext));
    }

    private TextView styleBox(TextView view) {
        view.setBackgroundResource(R.drawable.shape_pin_bg);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0,0,0,0);
        view.setIncludeFontPadding(false);
        view.setMaxLines(1);
        view.setMaxEms(1);
        view.setFilters(new InputFilter[] {digitFilter});
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                this.getResources().getDimensionPixelSize(R.dimen.pinview_edit_textsize));

        // Boxes are square, with the side length taken from a dimension resource.
        int length = this.getResources().getDimensionPixelSize(R.dimen.pinview_edit_lenth);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length, length);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Shows boxes below num and hides the rest; space i-1 follows box i, so gaps appear only
     * between visible boxes. Example num 4: boxes 0-3 and spaces 0-2 are visible, while boxes 4-5
     * and spaces 3-4 are gone. Existing text and boxX are left as they were.
     */
    public void setEditViewNum(int num){
        codeLength = num;
        for(int i = 0; i < boxCount; i++){
            if (i < codeLength) {
                boxes[i].setVisibility(View.VISIBLE);
                if (i > 0){
                    spaces[i - 1].setVisibility(View.VISIBLE);
                }
            } else {
                boxes[i].setVisibility(View.GONE);
                if (i > 0){
                    spaces[i - 1].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Empty boxes add nothing, so a partly filled code is shorter than codeLength.
     */
    public String getCode(){
        StringBuilder pinCode = new StringBuilder();
        for (int i = 0; i < codeLength; i ++){
            pinCode.append(boxes[i].getText().toString());
        }

        return pinCode.toString();
    }

    @Override
    public void onClick(View view) {
        // Width is zero before the first layout, when boxX is not yet set, so clicks at that point
        // are ignored.
        if (getWidth() != 0) {
            focusBox(getIndex());
            showKeyboard();
        }
    }

    /**
     * 输入框有空时，焦点在第一个空输入框上，否者焦点在最后一位后
     */
    private int getIndex(){
        // Yields the first empty index, or codeLength when all active boxes hold a digit. Example
        // codeLength 4: "12" gives 2 and "1234" gives 4. With codeLength 0 the loop never runs and
        // 0 is returned.
        int index = 0;
        for(int i = 0; i < codeLength; i++){
            Log.i(TAG, "mTextViews[i].getText():" + boxes[i].getText());
            if(boxes[i].getText().length() == 0){
                index = i;
                break;
            } else {
                index = codeLength;
            }
        }
        return index;
    }

    /**
     * 让输入框跟着当前焦点移动
     */
    private void focusBox(int index){
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();
        // At index codeLength there is no box to cover, so the field is pushed to the container's
        // right edge, out of the boxes' area.
        if(index < codeLength){
            inputField.setX(boxX[index]);
        } else {
            inputField.setX(getWidth());
        }
    }

    private void showKeyboard(){
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(inputField, 0);
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    /**
     * Returning true keeps every child, the hidden field included, from receiving touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //拦截所有触摸事件，统一交给onClick处理
        return true;
    }

    private class CodeTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i(TAG, "beforeTextChanged;" + s.length());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i(TAG, "onTextChanged;" + s + ":" + start + ":" + before + ":" + count);
            // Box i shows character i of the field and is cleared when the field is shorter, so
            // deletions empty the trailing boxes.
            for(int i = 0; i < codeLength; i++){
                if (i < inputField.getText().length()) {
                    boxes[i].setText(inputField.getText().charAt(i) + "");
                } else {
                    boxes[i].setText("");
                }

            }
            // Recomputed after the boxes are refreshed, so the field moves to the new first gap.
            int index = getIndex();
            //焦点处理
            focusBox(index);
            //键盘处理
            if(index >= codeLength){
                hideKeyboard();
            }

            //回调
            if (onCodeChangedListener != null) {
                // Called on every change, deletions included, with the current possibly partial
                // code.
                onCodeChangedListener.onCodeChanged(getCode());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i(TAG, "afterTextChanged;" + s.length());
        }
    }

    public interface OnCodeChangedListener{
        void onCodeChanged(String code);
    }

    public OnCodeChangedListener getmOnCodeChanged() {
        return onCodeChangedListener;
    }

    /**
     * 输入变化是的回调监听
     */
    public void setmOnCodeChanged(OnCodeChangedListener onCodeChanged) {
        // Passing null stops the callbacks.
        this.onCodeChangedListener = onCodeChanged;
    }
}
