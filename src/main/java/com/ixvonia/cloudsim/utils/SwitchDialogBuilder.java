/*
 * Collects the text, listeners, layout settings and error code for a card-switch prompt dialog,
 * and each setter returns this so calls can be chained. For quick-switch prompts,
 * buildQuickSwitchDialog turns the title, message and error code into a UiEventBuilder that
 * carries an error event. The error code starts at -1, meaning none has been set.
 */
package com.ixvonia.cloudsim.utils;

import android.content.DialogInterface;
import android.view.View;

import com.ixvonia.cloudsim.quickswitchoperator.UiEventBuilder;
import com.ixvonia.cloudsim.quickswitchoperator.uievent.UiEventHandler;

/**
 * 用以构建切卡提示对话框
 */

public class SwitchDialogBuilder {

    private String title;
    private String msg;
    private  DialogInterface.OnKeyListener keyListener;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    private int gravity;


    private int style;
    private int theme;
    private int layout;

    private String positiveText;
    private String negativeText;

    /**
     * Marks an unset error code; getErrorCodeText falls back to errorCodeText while errorCode
     * still equals this value.
     */
    private final int defaultErrorCode = -1;
    private boolean quickSwitch = false;
    private int errorCode = defaultErrorCode;
    private String errorCodeText = String.valueOf(defaultErrorCode);
    /**
     * Cached result of buildQuickSwitchDialog; once built, it is reused as it is.
     */
    private UiEventBuilder quickSwitchDialog;

    public String getTitle() {
        return title;
    }

    public SwitchDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public SwitchDialogBuilder setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public SwitchDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public SwitchDialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public View.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    public SwitchDialogBuilder setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public View.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    public SwitchDialogBuilder setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public DialogInterface.OnKeyListener getKeyListener() {
        return keyListener;
    }

    public int getStyle() {
        return style;
    }

    public int getTheme() {
        return theme;
    }

    public int getGravity() {
        return gravity;
    }

    public SwitchDialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public int getLayout() {
        return layout;
    }

    /**
     * Builds only when quick switch is on and nothing is cached yet, so set the title, message and
     * error code first: changes made after the first call are not picked up. Returns null if quick
     * switch is off and no event was built earlier. A cached event is still returned after quick
     * switch is turned off.
     */
    public UiEventBuilder buildQuickSwitchDialog() {
        if (isQuickSwitch() && null == quickSwitchDialog) {
            quickSwitchDialog = new UiEventBuilder()
                    .setUiEvent(UiEventHandler.buildErrorEvent(UiEventHandler.buildTitleContentJson(getTitle(), getMsg()), getErrorCode()));
        }
        return quickSwitchDialog;
    }

    public boolean isQuickSwitch() {
        return quickSwitch;
    }

    public SwitchDialogBuilder setQuickSwitch(boolean quickSwitch) {
        this.quickSwitch = quickSwitch;
        return this;
    }

    /**
     * Whether Back may close the dialog; the retry and one-button dialogs honour it (default off).
     */
    private boolean cancelable = false;

    public boolean isCancelable() {
        return cancelable;
    }

    public SwitchDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public SwitchDialogBuilder setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorCodeText() {
        // For example, after setErrorCode(42) this returns "42"; left at -1, it returns
        // errorCodeText, which starts as "-1".
        return errorCode != defaultErrorCode ? String.valueOf(errorCode) : this.errorCodeText;
    }
}
