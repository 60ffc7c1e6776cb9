/*
 * Holds the text, colors and listeners for a dialog with a positive and a negative button as plain
 * mutable state. Each setter stores its argument and returns the same instance, so calls can be
 * chained, and each getter returns the stored value unchanged. Nothing here validates or fills in
 * defaults, so an unset field stays null for references or 0 for the four color ints, and any
 * reader of these values must handle that.
 */
package com.ixvonia.cloudsim.utils;

import android.content.DialogInterface;
import android.view.View;

public class DialogBuilder {
    private String mTitle;
    private String mMsg;
    private String mPositiveBtnText;
    private String mNegativeBtnText;
    /**
     * The button listeners are View click listeners rather than DialogInterface ones, so they
     * receive the clicked View and not the dialog and button index.
     */
    private View .OnClickListener mPositiveBtnOnClickListener;
    private View .OnClickListener mNegativeBtnOnClickListener;
    /**
     * The key listener is kept apart from the two button listeners and stays null until
     * setDialogInterfaceOnKeyListener is called.
     */
    private DialogInterface.OnKeyListener mDialogInterfaceOnKeyListener;
    /**
     * Color ints are stored exactly as passed, with no format or range check, so 0 is both the
     * unset default and a value a caller could set on purpose.
     */
    private int mTittleColor;
    private int mMsgColor;
    private int mConfrmColor;
    private int mCancleColor;

    public int getmTittleColor() {
        return mTittleColor;
    }

    /**
     * Returns this instead of void so color setters chain with the text and listener setters, e.g.
     * new DialogBuilder().setTitle(t).setmTittleColor(c).setPositiveBtnText(p).
     */
    public DialogBuilder setmTittleColor(int mTittleColor) {
        this.mTittleColor = mTittleColor;
        return this;
    }

    public int getmMsgColor() {
        return mMsgColor;
    }

    public DialogBuilder setmMsgColor(int mMsgColor) {
        this.mMsgColor = mMsgColor;
        return this;
    }

    public int getmConfrmColor() {
        return mConfrmColor;
    }

    public DialogBuilder setmConfrmColor(int mConfrmColor) {
        this.mConfrmColor = mConfrmColor;
        return this;
    }

    public int getmCancleColor() {
        return mCancleColor;
    }

    public DialogBuilder setmCancleColor(int mCancleColor) {
        this.mCancleColor = mCancleColor;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public DialogBuilder setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public String getMsg() {
        return mMsg;
    }

    public DialogBuilder setMsg(String msg) {
        this.mMsg = msg;
        return this;
    }

    public String getPositiveBtnText() {
        return mPositiveBtnText;
    }

    public DialogBuilder setPositiveBtnText(String positiveBtnText) {
        this.mPositiveBtnText = positiveBtnText;
        return this;
    }

    public String getNegativeBtnText() {
        return mNegativeBtnText;
    }

    public DialogBuilder setNegativeBtnText(String negativeBtnText) {
        this.mNegativeBtnText = negativeBtnText;
        return this;
    }

    public View.OnClickListener getPositiveBtnOnClickListener() {
        return mPositiveBtnOnClickListener;
    }

    public DialogBuilder setPositiveBtnOnClickListener(View.OnClickListener positiveBtnOnClickListener) {
        this.mPositiveBtnOnClickListener = positiveBtnOnClickListener;
        return this;
    }

    public View.OnClickListener getNegativeBtnOnClickListener() {
        return mNegativeBtnOnClickListener;
    }

    public DialogBuilder setNegativeBtnOnClickListener(View.OnClickListener negativeBtnOnClickListener) {
        this.mNegativeBtnOnClickListener = negativeBtnOnClickListener;
        return this;
    }

    public DialogInterface.OnKeyListener getDialogInterfaceOnKeyListener() {
        return mDialogInterfaceOnKeyListener;
    }

    public DialogBuilder setDialogInterfaceOnKeyListener(DialogInterface.OnKeyListener dialogInterfaceOnKeyListener) {
        this.mDialogInterfaceOnKeyListener = dialogInterfaceOnKeyListener;
        return this;
    }
}
