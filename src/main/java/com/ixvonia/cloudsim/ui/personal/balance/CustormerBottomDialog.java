/*
 * Base dialog anchored to the bottom of the screen that shows the given layout and sets its width
 * to the display width. It closes on back press or outside touch. It then calls the initView,
 * initData and initEvent hooks in that order for subclasses to fill in.
 */
package com.ixvonia.cloudsim.ui.personal.balance;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixvonia.cloudsim.R;

public class CustormerBottomDialog extends Dialog {

    public CustormerBottomDialog(@NonNull Context context, int layoutId) {
        super(context, R.style.Dialog_QAD);

        setContentView(layoutId);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = context.getResources().getDisplayMetrics().widthPixels;

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // These hooks run inside the superclass constructor, before a subclass's field
        // initializers execute. A subclass field given an initializer would therefore overwrite
        // whatever its hook assigned.
        initView();
        initData();
        initEvent();
    }

    public void setButtonClickedListener(ButtonClickListener mButtonClickedListener) {
        this.buttonClickedListener = mButtonClickedListener;
    }

    /**
     * Null until setButtonClickedListener is called; subclasses invoke it directly.
     */
    protected ButtonClickListener buttonClickedListener;

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    public interface ButtonClickListener {
        void onConfirm();
    }
}
