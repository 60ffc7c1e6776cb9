/*
 * Builds, shows and returns the app's modal dialogs. Each static method follows the same sequence:
 * it creates a Dialog with a style, sets a layout, and fills the views from its arguments or from
 * a SwitchDialogBuilder. It then attaches click listeners that close the dialog and pass the
 * action on to a caller callback, sets the window size and position through its LayoutParams, and
 * calls show(). Most windows sit at the bottom with wrap-content height. Their width comes either
 * from the cached SCREEN_WIDTH and SCREEN_HEIGHT, which updateScreenSize refreshes, or from
 * ScreenUtils. Several dialogs keep their callback in a one-element list that the dismiss listener
 * empties, so taps or timers after dismissal call nothing. mSelectedSlot is static state that
 * every call to the slot picker shares.
 */
package com.ixvonia.cloudsim.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.quickswitchoperator.uievent.EventDispatcher;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.CustPromotionVo;
import com.ixvonia.cloudsim.ui.shop.detail.GoodsInfo;
import com.ixvonia.cloudsim.view.coupon.PromotionDisplay;
import com.ixvonia.cloudsim.view.coupon.SelectCouponActivity;
import com.xiaomi.market.sdk.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {
    /**
     * Cached portrait dimensions in pixels: width is always the shorter side and height the longer
     * one. Dialogs that size themselves from these fields use the 1080x1920 defaults until
     * updateScreenSize has run.
     */
    private static int SCREEN_WIDTH  = 1080;
    private static int SCREEN_HEIGHT = 1920;
    private static int ys_t  = 5;

    static boolean DEBUG = false;
    static boolean LOG = false;

    public DialogUtils() {
    }

    /**
     * Reads the current display metrics and stores them in portrait order, whatever the device's
     * rotation is at the time of the call, so dialogs built later get the same width in either
     * orientation.
     */
    public static void updateScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        DisplayMetrics dp = context.getResources().getDisplayMetrics();
        // In landscape, the two sides are swapped. For example, a 2340x1080 reading is stored as
        // SCREEN_WIDTH 1080 and SCREEN_HEIGHT 2340.
        if (dp.widthPixels > dp.heightPixels) {
            SCREEN_WIDTH = dp.heightPixels;
            SCREEN_HEIGHT = dp.widthPixels;
        } else {
            SCREEN_WIDTH = dp.widthPixels;
            SCREEN_HEIGHT = dp.heightPixels;
        }
        AppLogger.traceMsg((new StringBuilder()).append("SCREEN_WIDTH:").append(SCREEN_WIDTH).append(",SCREEN_HEIGHT:").append(SCREEN_HEIGHT).toString());
    }

    /**
     * Returns a small loading dialog without showing it; the caller decides when to call show()
     * and dismiss(). Its size is derived from the cached screen fields, so calling
     * updateScreenSize first gives the real device proportions.
     */
    public static Dialog createLoadingDialog(Context context) {
        Dialog loadingDialog = new Dialog(context, R.style.Dialog_Loading);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            // The listener returns false in every case, so Back is never consumed here and the
            // dialog's default cancel handling still runs.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    (new Thread() {
                        public void run() {
                        }
                    }).start();
                }
                return false;
            }
        });
        android.view.WindowManager.LayoutParams attributes = loadingDialog.getWindow().getAttributes();
        int sw;
        int sh;
        // sw becomes the smaller and sh the larger of the two cached sides. This gives a
        // portrait-ordered pair even if the fields were ever stored the other way round.
        if (SCREEN_WIDTH > SCREEN_HEIGHT) {
            sw = SCREEN_HEIGHT;
        } else {
            sw = SCREEN_WIDTH;
        }
        if (SCREEN_WIDTH < SCREEN_HEIGHT) {
            sh = SCREEN_HEIGHT;
        } else {
            sh = SCREEN_WIDTH;
        }
        // Because sw never exceeds sh, the else branch is the one taken, and the window is a
        // square with a side of 20% of the longer side. With the defaults, (int)(1920 * 0.2f) =
        // 384, so the window is 384x384 pixels.
        attributes.height = (int) (sh * 0.2f);
        if (sw > sh) {
            attributes.width = (int) (sw * 0.6f);
        } else {
            attributes.width = (int) (sh * 0.2f);
        }
        loadingDialog.getWindow().setAttributes(attributes);
        return loadingDialog;
    }

    /**
     * Shows a bottom sheet whose single text view holds Msg, and returns the dialog, which is
     * already showing.
     */
    public static Dialog showErrorDialog(Context context, String Msg) {
        Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.bottom_dialog_errormsg);
        TextView tv = dlg.findViewById(R.id.text_content);
        tv.setText(Msg);
        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        // -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the layout's
        // content.
        attributes.height = -2;
        // Multiplying by 100 and dividing by 100 leaves the value unchanged, so the sheet spans
        // the full width reported by ScreenUtils.
        attributes.width = ScreenUtils.getScreenWidth()*100/100;
        dlg.getWindow().setAttributes(attributes);
        // 80 is Gravity.BOTTOM, which anchors the window to the bottom edge.
        dlg.getWindow().setGravity(80);
        dlg.show();
        return dlg;
    }

    /**
     * Shows a confirmation sheet whose OK label counts down for countdown milliseconds. The OK
     * click listener is attached only when the countdown ends, so the positive action cannot fire
     * before then. The builder's title is set without a null check.
     */
    public static Dialog showQaDialogWithCountdown(Context context, final SwitchDialogBuilder builder, long countdown) {
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_text_qa);
        TextView dialog_qa_tittle = dlg.findViewById(R.id.dialog_qa_tittle);
        TextView dialog_qa_tv_msg = dlg.findViewById(R.id.dialog_qa_tv_msg);
        dialog_qa_tittle.setText(builder.getTitle());
        if (builder.getMsg() == null) {
            dialog_qa_tv_msg.setVisibility(8);
        } else {
            dialog_qa_tv_msg.setVisibility(0);
            dialog_qa_tv_msg.setText(builder.getMsg());
        }
        TextView btnc = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        // Only one button is used here: the cancel view is hidden no matter what negative settings
        // the builder carries.
        btnc.setVisibility(View.GONE);


        TextView btno = dlg.findViewById(R.id.dialog_qa_tv_ok);
        final TextView t = dlg.findViewById(R.id.dialog_qa_tv_ok);

        // The timer runs onTick about once a second until countdown milliseconds have passed, then
        // runs onFinish on the thread that created it.
        CountDownTimer waittimer = new CountDownTimer(countdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is shown in whole seconds using integer division. For
                // example, 2500 ms remaining gives 2500 / 1000 = 2, so the label reads the confirm
                // text followed by "（2s）".
                t.setText(context.getResources().getString(R.string.confirm) + "（" + millisUntilFinished / 1000 + "s）");
            }

            @Override
            public void onFinish() {
                // The label is reset to the plain confirm text and the click handler is added.
                t.setText(context.getResources().getString(R.string.confirm));
                t.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (dlg.isShowing()) {
                            dlg.dismiss();
                        }
                        if (builder.getPositiveListener() != null) {
                            builder.getPositiveListener().onClick(v);
                        }
                    }
                });
            }
        };
        // The timer starts before show(), so the countdown is measured from this call and not from
        // when the window appears.
        waittimer.start();
        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        // Any key handling, such as Back, is delegated to the builder's listener when one is
        // provided. Otherwise the dialog's default key behaviour applies.
        if (builder.getKeyListener() != null) {
            dlg.setOnKeyListener(builder.getKeyListener());
        }
        // The width uses the cached SCREEN_WIDTH, which is the portrait width, so in landscape the
        // sheet does not span the whole screen.
        attributes.width = (int) SCREEN_WIDTH;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);
        dlg.show();
        return dlg;
    }

    /**
     * Shows a bottom sheet with a title, a message and up to two buttons taken from the builder.
     * Once it is showing, it can be closed only by its buttons or by the caller.
     */
    public static Dialog showTipsDialog(Context context, final SwitchDialogBuilder builder) {
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_tips_mydata);
        TextView dialog_qa_tv_msg = dlg.findViewById(R.id.dialog_qa_tv_msg);
        TextView dialog_qa_tittle = dlg.findViewById(R.id.dialog_qa_tittle);
        TextView btnc = dlg.findViewById(R.id.dialog_qa_tv_cancel);

        TextView btno = dlg.findViewById(R.id.dialog_qa_tv_ok);

        // The builder's style, theme, layout and gravity values are all used as color resource
        // ids, for the title, message, cancel text and OK text respectively. A value of zero keeps
        // the layout's own color.
        if (0 != builder.getStyle()) {
            int color = builder.getStyle();
            dialog_qa_tittle.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getTheme()) {
            int color = builder.getTheme();
            dialog_qa_tv_msg.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getLayout()) {
            int color = builder.getLayout();
            btnc.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getGravity()) {
            int color = builder.getGravity();
            btno.setTextColor(context.getResources().getColor(color));
        }
        // A null message hides its view completely, so the layout closes up around it instead of
        // leaving an empty line.
        if (builder.getMsg() == null) {
            dialog_qa_tv_msg.setVisibility(View.GONE);
        } else {
            dialog_qa_tv_msg.setVisibility(View.VISIBLE);
            dialog_qa_tv_msg.setText(builder.getMsg());
        }

        if (builder.getTitle() == null) {
            dialog_qa_tittle.setVisibility(8);
        } else {
            dialog_qa_tittle.setVisibility(View.VISIBLE);
            dialog_qa_tittle.setText(builder.getTitle());
        }
        // Button labels are set even when the button is later hidden. A null text clears the
        // label.
        btnc.setText(builder.getNegativeText());
        btno.setText(builder.getPositiveText());
        // A button is shown only when the builder has a listener for it. With neither listener
        // set, the sheet has no way of closing itself.
        if (builder.getNegativeListener() != null) {
            btnc.setVisibility(View.VISIBLE);
            btnc.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The dialog is dismissed before the caller's listener runs, so a listener
                    // that opens another dialog does not stack it on top of this one.
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    if (builder.getNegativeListener() != null) {
                        builder.getNegativeListener().onClick(v);
                    }
                }
            });
        } else {
            btnc.setVisibility(View.GONE);
        }
        if (builder.getPositiveListener() != null) {
            btno.setVisibility(View.VISIBLE);
            btno.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    if (builder.getPositiveListener() != null) {
                        builder.getPositiveListener().onClick(v);
                    }
                }
            });
        } else {
            btno.setVisibility(View.GONE);
        }
        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = (int) SCREEN_WIDTH;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);
        dlg.show();
        // Calling this after show() still takes effect. From this point on, Back and taps outside
        // the window are both ignored.
        dlg.setCancelable(false);
        return dlg;
    }

    /**
     * Same structure as the tips sheet, but uses the shared question layout, makes links in the
     * message clickable, and stretches the window to the parent's width. It stays cancelable with
     * Back.
     */
    public static Dialog showLinkTextQaDialog(Context context, final SwitchDialogBuilder builder) {
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_text_qa);
        TextView dialog_qa_tv_msg = dlg.findViewById(R.id.dialog_qa_tv_msg);
        // LinkMovementMethod routes taps to any ClickableSpan inside the message text. Without it,
        // links in a Spanned message would display but not respond.
        dialog_qa_tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        TextView dialog_qa_tittle = dlg.findViewById(R.id.dialog_qa_tittle);
        // btnc and cancel_tv are the same view, and so are btno and btnok_tv. One reference is
        // typed as View for visibility and click handling, the other as TextView for text and
        // color.
        View btnc = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        View btno = dlg.findViewById(R.id.dialog_qa_tv_ok);

        TextView cancel_tv = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        TextView btnok_tv = dlg.findViewById(R.id.dialog_qa_tv_ok);
        if (0 != builder.getStyle()) {
            int color = builder.getStyle();
            dialog_qa_tittle.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getTheme()) {
            int color = builder.getTheme();
            dialog_qa_tv_msg.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getLayout()) {
            int color = builder.getLayout();
            cancel_tv.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getGravity()) {
            int color = builder.getGravity();
            btnok_tv.setTextColor(context.getResources().getColor(color));
        }
        if (builder.getMsg() == null) {
            dialog_qa_tv_msg.setVisibility(View.GONE);
        } else {
            dialog_qa_tv_msg.setVisibility(View.VISIBLE);
            dialog_qa_tv_msg.setText(builder.getMsg());
        }

        if (builder.getTitle() == null) {
            dialog_qa_tittle.setVisibility(8);
        } else {
            dialog_qa_tittle.setVisibility(View.VISIBLE);
            dialog_qa_tittle.setText(builder.getTitle());
        }
        cancel_tv.setText(builder.getNegativeText());
        btnok_tv.setText(builder.getPositiveText());
        if (builder.getNegativeListener() != null) {
            btnc.setVisibility(View.VISIBLE);
            btnc.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    if (builder.getNegativeListener() != null) {
                        builder.getNegativeListener().onClick(v);
                    }
                }
            });
        } else {
            btnc.setVisibility(View.GONE);
        }
        if (builder.getPositiveListener() != null) {
            btno.setVisibility(View.VISIBLE);
            btno.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    if (builder.getPositiveListener() != null) {
                        builder.getPositiveListener().onClick(v);
                    }
                }
            });
        } else {
            btno.setVisibility(View.GONE);
        }
        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        // -1 is MATCH_PARENT, so the width fills the window's container instead of using the
        // cached screen width.
        attributes.width = -1;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);
        dlg.show();
        return dlg;
    }

    /**
     * A variant of the question sheet in which the buttons do not dismiss the dialog. The caller's
     * listeners, together with keyListener, decide when to close it using the returned Dialog.
     */
    public static Dialog showQaDialogWithKeyListener(Context context, final SwitchDialogBuilder builder, DialogInterface.OnKeyListener keyListener) {
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_text_qa);
        TextView dialog_qa_tv_msg = dlg.findViewById(R.id.dialog_qa_tv_msg);
        dialog_qa_tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        TextView dialog_qa_tittle = dlg.findViewById(R.id.dialog_qa_tittle);
        View btnc = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        View btno = dlg.findViewById(R.id.dialog_qa_tv_ok);

        TextView cancel_tv = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        TextView btnok_tv = dlg.findViewById(R.id.dialog_qa_tv_ok);
        if (0 != builder.getStyle()) {
            int color = builder.getStyle();
            dialog_qa_tittle.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getTheme()) {
            int color = builder.getTheme();
            dialog_qa_tv_msg.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getLayout()) {
            int color = builder.getLayout();
            cancel_tv.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getGravity()) {
            int color = builder.getGravity();
            btnok_tv.setTextColor(context.getResources().getColor(color));
        }
        if (builder.getMsg() == null) {
            dialog_qa_tv_msg.setVisibility(View.GONE);
        } else {
            dialog_qa_tv_msg.setVisibility(View.VISIBLE);
            dialog_qa_tv_msg.setText(builder.getMsg());
        }

        if (builder.getTitle() == null) {
            dialog_qa_tittle.setVisibility(8);
        } else {
            dialog_qa_tittle.setVisibility(View.VISIBLE);
            dialog_qa_tittle.setText(builder.getTitle());
        }
        // The passed listener replaces any key listener on the dialog, including one the builder
        // might carry, which this method does not read.
        dlg.setOnKeyListener(keyListener);

        cancel_tv.setText(builder.getNegativeText());
        btnok_tv.setText(builder.getPositiveText());
        if (builder.getNegativeListener() != null) {
            btnc.setVisibility(View.VISIBLE);
            // Unlike the other sheets, the buttons only forward the click, so the dialog stays
            // open until a listener dismisses it.
            btnc.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (builder.getNegativeListener() != null) {
                        builder.getNegativeListener().onClick(v);
                    }
                }
            });
        } else {
            btnc.setVisibility(View.GONE);
        }
        if (builder.getPositiveListener() != null) {
            btno.setVisibility(View.VISIBLE);
            btno.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (builder.getPositiveListener() != null) {
                        builder.getPositiveListener().onClick(v);
                    }
                }
            });
        } else {
            btno.setVisibility(View.GONE);
        }
        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = -1;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);
        dlg.show();
        return dlg;
    }

    /**
     * Shows the question sheet with the slot layout. Back is treated as a choice: it closes the
     * sheet and reports either the negative action or, failing that, the positive one.
     */
    public static Dialog showTextSlotDialog(Context context, final SwitchDialogBuilder builder) {
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_text_slot);
        TextView dialog_qa_tv_msg = dlg.findViewById(R.id.dialog_qa_tv_msg);
        dialog_qa_tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        TextView dialog_qa_tittle = dlg.findViewById(R.id.dialog_qa_tittle);
        View btnc = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        View btno = dlg.findViewById(R.id.dialog_qa_tv_ok);

        TextView cancel_tv = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        TextView btnok_tv = dlg.findViewById(R.id.dialog_qa_tv_ok);
        if (0 != builder.getStyle()) {
            int color = builder.getStyle();
            dialog_qa_tittle.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getTheme()) {
            int color = builder.getTheme();
            dialog_qa_tv_msg.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getLayout()) {
            int color = builder.getLayout();
            cancel_tv.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getGravity()) {
            int color = builder.getGravity();
            btnok_tv.setTextColor(context.getResources().getColor(color));
        }
        if (builder.getMsg() == null) {
            dialog_qa_tv_msg.setVisibility(View.GONE);
        } else {
            dialog_qa_tv_msg.setVisibility(View.VISIBLE);
            dialog_qa_tv_msg.setText(builder.getMsg());
        }

        if (builder.getTitle() == null) {
            dialog_qa_tittle.setVisibility(8);
        } else {
            dialog_qa_tittle.setVisibility(View.VISIBLE);
            dialog_qa_tittle.setText(builder.getTitle());
        }
        dlg.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Matching only events with repeat count 0 keeps a held Back key from firing the
                // handler over and over.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
                    AppLogger.infoMsg("KEYCODE_BACK");
                    dialog.dismiss();
                    try{
                        if (builder.getNegativeListener() != null) {
                            // Listeners receive a null View here, so any listener passed to this
                            // dialog must not dereference its argument.
                            builder.getNegativeListener().onClick(null);
                        }else if(builder.getPositiveListener()!= null){
                            builder.getPositiveListener().onClick(null);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Returning true consumes Back, so the dialog's default cancel path does not
                    // also run.
                    return true;
                }
                return false;
            }
        });


        cancel_tv.setText(builder.getNegativeText());
        btnok_tv.setText(builder.getPositiveText());
        if (builder.getNegativeListener() != null) {
            btnc.setVisibility(View.VISIBLE);
            btnc.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    if (builder.getNegativeListener() != null) {
                        builder.getNegativeListener().onClick(v);
                    }
                }
            });
        } else {
            btnc.setVisibility(View.GONE);
        }
        if (builder.getPositiveListener() != null) {
            btno.setVisibility(View.VISIBLE);
            btno.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    if (builder.getPositiveListener() != null) {
                        builder.getPositiveListener().onClick(v);
                    }
                }
            });
        } else {
            btno.setVisibility(View.GONE);
        }
        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = (int) SCREEN_WIDTH;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);
        dlg.show();
        return dlg;
    }

    /**
     * Question sheet in which a prebuilt SpannableString can replace the builder's message. Back
     * is handled as in showTextSlotDialog.
     */
    public static Dialog showQaDialogWithSpannable(Context context, final SwitchDialogBuilder builder, SpannableString spannableString) {
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_text_qa);
        TextView dialog_qa_tv_msg = dlg.findViewById(R.id.dialog_qa_tv_msg);
        dialog_qa_tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        TextView dialog_qa_tittle = dlg.findViewById(R.id.dialog_qa_tittle);
        // 18 is interpreted as scaled pixels (sp), following TextView.setTextSize's default unit.
        dialog_qa_tittle.setTextSize(18f);
        View btnc = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        View btno = dlg.findViewById(R.id.dialog_qa_tv_ok);

        TextView cancel_tv = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        TextView btnok_tv = dlg.findViewById(R.id.dialog_qa_tv_ok);
        // A fixed RGB color is applied first, so the builder's gravity color resource below
        // replaces it whenever that value is non-zero.
        btnok_tv.setTextColor(Color.rgb(32, 176, 240));
        if (0 != builder.getStyle()) {
            int color = builder.getStyle();
            dialog_qa_tittle.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getTheme()) {
            int color = builder.getTheme();
            dialog_qa_tv_msg.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getLayout()) {
            int color = builder.getLayout();
            cancel_tv.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getGravity()) {
            int color = builder.getGravity();
            btnok_tv.setTextColor(context.getResources().getColor(color));
        }
        // A non-null spannableString always wins. The builder's message is used only when it is
        // null, and with both null the message view is hidden.
        if (null != spannableString) {
            dialog_qa_tv_msg.setVisibility(View.VISIBLE);
            dialog_qa_tv_msg.setText(spannableString);

        } else {
            if (builder.getMsg() == null) {
                dialog_qa_tv_msg.setVisibility(View.GONE);
            } else {
                dialog_qa_tv_msg.setVisibility(View.VISIBLE);
                dialog_qa_tv_msg.setText((CharSequence) builder.getMsg());
            }
        }

        if (builder.getTitle() == null) {
            dialog_qa_tittle.setVisibility(8);
        } else {
            dialog_qa_tittle.setVisibility(View.VISIBLE);
            dialog_qa_tittle.setText((CharSequence) builder.getTitle());
        }
        dlg.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
                    AppLogger.infoMsg("KEYCODE_BACK");
                    dialog.dismiss();
                    try{
                        if (builder.getNegativeListener() != null) {
                            builder.getNegativeListener().onClick(null);
                        }else if(builder.getPositiveListener()!= null){
                            builder.getPositiveListener().onClick(null);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        cancel_tv.setText(builder.getNegativeText());
        btnok_tv.setText(builder.getPositiveText());
        if (builder.getNegativeListener() != null) {
            btnc.setVisibility(View.VISIBLE);
            btnc.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    if (builder.getNegativeListener() != null) {
                        builder.getNegativeListener().onClick(v);
                    }
                }
            });
        } else {
            btnc.setVisibility(View.GONE);
        }
        if (builder.getPositiveListener() != null) {
            btno.setVisibility(View.VISIBLE);
            btno.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    if (builder.getPositiveListener() != null) {
                        builder.getPositiveListener().onClick(v);
                    }
                }
            });
        } else {
            btno.setVisibility(View.GONE);
        }
        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = (int) SCREEN_WIDTH;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);
        dlg.show();
        return dlg;
    }

    /**
     * Shows a two-choice radio sheet for picking a slot. Pressing OK reports the chosen index, 0
     * or 1, to the callback.
     */
    public static Dialog showSimSelectDialog2(Context context, String strDialogTitle, String strSim1Name, String strSim2Name, int curSelectSlot, final SimSelectCallback callback) {
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_text_radiogroup);
        TextView dialog_qa_tv_title = dlg.findViewById(R.id.dialog_qa_tv_title);
        RadioButton radio_sim1 = dlg.findViewById(R.id.radio_sim1);
        RadioButton radio_sim2 = dlg.findViewById(R.id.radio_sim2);

        dialog_qa_tv_title.setText(strDialogTitle);
        radio_sim1.setText(strSim1Name);
        radio_sim2.setText(strSim2Name);

        final RadioGroup rgSelectSim = dlg.findViewById(R.id.radiogroup_selsim);

        // Only 0 pre-selects the first option; any other value, including an out-of-range one such
        // as 5, pre-selects the second.
        if (curSelectSlot == 0) {
            rgSelectSim.check(R.id.radio_sim1);
        } else {
            rgSelectSim.check(R.id.radio_sim2);
        }

        TextView btno = dlg.findViewById(R.id.dialog_qa_btn_ok);
        btno.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }

                if (callback != null) {
                    // Any checked id other than the first option reports 1, so when nothing is
                    // checked the callback also receives 1.
                    int nCheckID = rgSelectSim.getCheckedRadioButtonId();
                    if (nCheckID == R.id.radio_sim1) {
                        callback.onClickYes(0);
                    } else {
                        callback.onClickYes(1);
                    }
                }
            }
        });

        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = (int) SCREEN_WIDTH;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);
        dlg.show();
        return dlg;
    }

    /**
     * Three-option version of the slot picker, with a cancel button that closes the sheet without
     * calling the callback.
     */
    public static Dialog showSimSelectDialog3(Context context, String strDialogTitle, String strSim1Name, String strSim2Name, String strSim3Name, int curSelectSlot, final SimSelectCallback callback) {
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_text_radio3group);
        TextView dialog_qa_tv_title = dlg.findViewById(R.id.dialog_qa_tv_title);
        RadioButton radio_sim1 = dlg.findViewById(R.id.radio_sim1);
        RadioButton radio_sim2 = dlg.findViewById(R.id.radio_sim2);
        RadioButton radio_sim3 = dlg.findViewById(R.id.radio_sim3);

        dialog_qa_tv_title.setText(strDialogTitle);
        radio_sim1.setText(strSim1Name);
        radio_sim2.setText(strSim2Name);
        radio_sim3.setText(strSim3Name);

        final RadioGroup rgSelectSim = dlg.findViewById(R.id.radiogroup_selsim);

        // 0 and 1 select the first two options, and any other value falls through to the third.
        // For example, -1 or 7 both pre-select option 3.
        if (curSelectSlot == 0) {
            rgSelectSim.check(R.id.radio_sim1);
        } else if (curSelectSlot == 1) {
            rgSelectSim.check(R.id.radio_sim2);
        } else {
            rgSelectSim.check(R.id.radio_sim3);
        }

        Button btno = dlg.findViewById(R.id.dialog_qa_btn_ok);
        Button btnc = dlg.findViewById(R.id.dialog_qa_btn_cancel);
        btno.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
                if (callback != null) {
                    // The checked id maps back to 0, 1 or 2. Any id that is not the first two
                    // options reports 2.
                    int nCheckID = rgSelectSim.getCheckedRadioButtonId();
                    if (nCheckID == R.id.radio_sim1) {
                        callback.onClickYes(0);
                    } else if (nCheckID == R.id.radio_sim2) {
                        callback.onClickYes(1);
                    } else {
                        callback.onClickYes(2);
                    }
                }
            }
        });

        // Cancel only closes the sheet; the callback is not informed that the user backed out.
        btnc.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        });
        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        // The width is 80% of the cached portrait width, (int)(1080 * 0.8) = 864 with the
        // defaults. No gravity is set here, so the position comes from the dialog style.
        attributes.width = (int) (SCREEN_WIDTH * 0.8);
        dlg.getWindow().setAttributes(attributes);
        dlg.show();
        return dlg;
    }


    /**
     * Six-option slot picker with the same pattern as the three-option one, but with only an OK
     * button.
     */
    public static Dialog showSimSelectDialog6(Context context, String strDialogTitle, String strSim1Name, String strSim2Name, String strSim3Name, String strSim4Name, String strSim5Name, String strSim6Name, int curSelectSlot, final SimSelectCallback callback) {
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_text_radio6group);
        TextView dialog_qa_tv_title = dlg.findViewById(R.id.dialog_qa_tv_title);
        RadioButton radio_sim1 = dlg.findViewById(R.id.radio_sim1);
        RadioButton radio_sim2 = dlg.findViewById(R.id.radio_sim2);
        RadioButton radio_sim3 = dlg.findViewById(R.id.radio_sim3);
        RadioButton radio_sim4 = dlg.findViewById(R.id.radio_sim4);
        RadioButton radio_sim5 = dlg.findViewById(R.id.radio_sim5);
        RadioButton radio_sim6 = dlg.findViewById(R.id.radio_sim6);

        dialog_qa_tv_title.setText(strDialogTitle);
        radio_sim1.setText(strSim1Name);
        radio_sim2.setText(strSim2Name);
        radio_sim3.setText(strSim3Name);
        radio_sim4.setText(strSim4Name);
        radio_sim5.setText(strSim5Name);
        radio_sim6.setText(strSim6Name);

        final RadioGroup rgSelectSim = dlg.findViewById(R.id.radiogroup_selsim);

        // Values 0 to 4 select options 1 to 5, and any other value selects option 6.
        if (curSelectSlot == 0) {
            rgSelectSim.check(R.id.radio_sim1);
        } else if (curSelectSlot == 1) {
            rgSelectSim.check(R.id.radio_sim2);
        } else if (curSelectSlot == 2) {
            rgSelectSim.check(R.id.radio_sim3);
        } else if (curSelectSlot == 3) {
            rgSelectSim.check(R.id.radio_sim4);
        } else if (curSelectSlot == 4) {
            rgSelectSim.check(R.id.radio_sim5);
        } else {
            rgSelectSim.check(R.id.radio_sim6);
        }

        Button btno = dlg.findViewById(R.id.dialog_qa_btn_ok);
        btno.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
                if (callback != null) {
                    int nCheckID = rgSelectSim.getCheckedRadioButtonId();
                    // The checked radio id is mapped back to an index from 0 to 5, with anything
                    // unrecognised reported as 5.
                    if (nCheckID == R.id.radio_sim1) {
                        callback.onClickYes(0);
                    } else if (nCheckID == R.id.radio_sim2) {
                        callback.onClickYes(1);
                    } else if (nCheckID == R.id.radio_sim3) {
                        callback.onClickYes(2);
                    } else if (nCheckID == R.id.radio_sim4) {
                        callback.onClickYes(3);
                    } else if (nCheckID == R.id.radio_sim5) {
                        callback.onClickYes(4);
                    } else {
                        callback.onClickYes(5);
                    }
                }
            }
        });

        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = (int) (SCREEN_WIDTH * 0.8);
        dlg.getWindow().setAttributes(attributes);
        dlg.show();
        return dlg;
    }

    /**
     * Error sheet with a single action button. The action's label is the builder's positive text,
     * and a tap runs clickCallback and reports the event through EventDispatcher.
     */
    public static Dialog showErrorRetryDialog(Context context, final SwitchDialogBuilder ErrorBuilder, final ClickCallback clickCallback) {
        // The builder is handed to EventDispatcher before any view is created, so the event is
        // recorded even if the dialog later fails to show.
        EventDispatcher.handleUiEvent(ErrorBuilder);
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.bottom_dialog_error_retry);

        // The callback is held in a one-element list that the dismiss listener empties. Any click
        // that arrives after dismissal therefore finds no callback and calls nothing.
        final List<ClickCallback> callbacks = new ArrayList<>(1);
        callbacks.clear();
        callbacks.add(clickCallback);

        TextView tv = dlg.findViewById(R.id.text_content);
        View btnok = dlg.findViewById(R.id.dialog_qa_btn_ok);
        final View btnc = dlg.findViewById(R.id.dialog_qa_btn_cancel);
        tv.setText(ErrorBuilder.getMsg());

        final TextView cancel = dlg.findViewById(R.id.cancel);
        // The view with id cancel carries the builder's positive text, and the separate OK view is
        // hidden, leaving a single visible action.
        cancel.setText(ErrorBuilder.getPositiveText());
        btnok.setVisibility(View.GONE);

        btnc.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ClickCallback item = null;
                if (callbacks.size() > 0) {
                    item = callbacks.get(0);
                }
                // With a null clickCallback, the button does not dismiss the sheet; the event
                // message below is still sent on every tap.
                if (item != null) {
                    item.onClick();
                    try {
                        if (dlg.isShowing()) {
                            dlg.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The message reports the builder's error code, title and message along with the
                // label that was tapped, read back from the view at click time.
                EventDispatcher.sendCommonMsg(ErrorBuilder.getErrorCodeText()
                        , ErrorBuilder.getTitle()
                        , ErrorBuilder.getMsg()
                        , true
                        , cancel.getText().toString());
            }
        });

        // Emptying the list on dismissal, whichever way it happens, disables the action listener's
        // callback from then on.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callbacks.clear();
            }
        });


        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();

        attributes.height = -2;
        attributes.width = ScreenUtils.getScreenWidth()*100/100;
        attributes.alpha = 1.0f;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);

        // If show() throws, the exception is printed and the dialog is still returned, configured
        // but not showing.
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after show(): outside taps are ignored; Back closes it only when the builder is
        // cancelable.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(ErrorBuilder.isCancelable());
        return dlg;
    }

    /**
     * Question sheet whose message is an inline icon followed by fixed text, plus a second text
     * view that runs the simple callback and closes the sheet.
     */
    public static Dialog showVolteDialog(Context context, final SwitchDialogBuilder builder, final SimpleClickCallback callback) {
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_volte);
        TextView dialog_qa_tv_msg = dlg.findViewById(R.id.dialog_qa_tv_msg);
        dialog_qa_tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        TextView dialog_qa_tittle = dlg.findViewById(R.id.dialog_qa_tittle);
        TextView dialog_qa_tv_msg2 = dlg.findViewById(R.id.dialog_qa_tv_msg2);
        View btnc = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        View btno = dlg.findViewById(R.id.dialog_qa_tv_ok);

        TextView cancel_tv = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        TextView btnok_tv = dlg.findViewById(R.id.dialog_qa_tv_ok);
        if (0 != builder.getStyle()) {
            int color = builder.getStyle();
            dialog_qa_tittle.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getTheme()) {
            int color = builder.getTheme();
            dialog_qa_tv_msg.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getLayout()) {
            int color = builder.getLayout();
            cancel_tv.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getGravity()) {
            int color = builder.getGravity();
            btnok_tv.setTextColor(context.getResources().getColor(color));
        }
        // The builder's message only decides whether the message view is visible; its text is
        // never set from the builder. The content comes from the appends below.
        if (builder.getMsg() == null) {
            dialog_qa_tv_msg.setVisibility(View.GONE);
        } else {
            dialog_qa_tv_msg.setVisibility(View.VISIBLE);
        }
        // The four placeholder characters are covered by an ImageSpan, so the drawable appears in
        // their place at the start of the message.
        SpannableString span = new SpannableString("icon");
        Drawable drawable = ResourceUtil.getResources().getDrawable(R.mipmap.icon_volte);
        // ImageSpan draws using the drawable's bounds. Without setBounds, the bounds are empty and
        // the icon would not be visible.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//x=0,y=0
        span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, "icon".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog_qa_tv_msg.append(span);
        dialog_qa_tv_msg.append("表示电信卡已开通VOLTE。");
        if (builder.getTitle() == null) {
            dialog_qa_tittle.setVisibility(8);
        } else {
            dialog_qa_tittle.setVisibility(View.VISIBLE);
            dialog_qa_tittle.setText(builder.getTitle());
        }
        cancel_tv.setText(builder.getNegativeText());
        btnok_tv.setText(builder.getPositiveText());
        // Here the callback runs before dismissal, which is the reverse of the order used by the
        // builder's buttons.
        dialog_qa_tv_msg2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick();
                }
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        });

        if (builder.getNegativeListener() != null) {
            btnc.setVisibility(View.VISIBLE);
            btnc.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    if (builder.getNegativeListener() != null) {
                        builder.getNegativeListener().onClick(v);
                    }
                }
            });
        } else {
            btnc.setVisibility(View.GONE);
        }
        if (builder.getPositiveListener() != null) {
            btno.setVisibility(View.VISIBLE);
            btno.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    if (builder.getPositiveListener() != null) {
                        builder.getPositiveListener().onClick(v);
                    }
                }
            });
        } else {
            btno.setVisibility(View.GONE);
        }
        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = (int) SCREEN_WIDTH;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);
        dlg.show();
        return dlg;
    }

    /**
     * Same structure as showVolteDialog, using a different icon and a string resource as the
     * message text, without the extra link view.
     */
    public static Dialog showNullPermissionDialog(Context context, final SwitchDialogBuilder builder) {
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_null_permission);
        TextView dialog_qa_tv_msg = dlg.findViewById(R.id.dialog_qa_tv_msg);
        dialog_qa_tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        TextView dialog_qa_tittle = dlg.findViewById(R.id.dialog_qa_tittle);
        View btnc = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        View btno = dlg.findViewById(R.id.dialog_qa_tv_ok);

        TextView cancel_tv = dlg.findViewById(R.id.dialog_qa_tv_cancel);
        TextView btnok_tv = dlg.findViewById(R.id.dialog_qa_tv_ok);
        if (0 != builder.getStyle()) {
            int color = builder.getStyle();
            dialog_qa_tittle.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getTheme()) {
            int color = builder.getTheme();
            dialog_qa_tv_msg.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getLayout()) {
            int color = builder.getLayout();
            cancel_tv.setTextColor(context.getResources().getColor(color));
        }
        if (0 != builder.getGravity()) {
            int color = builder.getGravity();
            btnok_tv.setTextColor(context.getResources().getColor(color));
        }
        if (builder.getMsg() == null) {
            dialog_qa_tv_msg.setVisibility(View.GONE);
        } else {
            dialog_qa_tv_msg.setVisibility(View.VISIBLE);
        }
        SpannableString span = new SpannableString("icon");
        Drawable drawable = ResourceUtil.getResources().getDrawable(R.mipmap.icon_gou);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//x=0,y=0
        span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, "icon".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog_qa_tv_msg.append(span);
        // The leading space separates the icon span from the resource text.
        dialog_qa_tv_msg.append(" "+ResourceUtil.getString(R.string.warn_null_permission2));
        if (builder.getTitle() == null) {
            dialog_qa_tittle.setVisibility(8);
        } else {
            dialog_qa_tittle.setVisibility(View.VISIBLE);
            dialog_qa_tittle.setText(builder.getTitle());
        }
        cancel_tv.setText(builder.getNegativeText());
        btnok_tv.setText(builder.getPositiveText());
        if (builder.getNegativeListener() != null) {
            btnc.setVisibility(View.VISIBLE);
            btnc.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    if (builder.getNegativeListener() != null) {
                        builder.getNegativeListener().onClick(v);
                    }
                }
            });
        } else {
            btnc.setVisibility(View.GONE);
        }
        if (builder.getPositiveListener() != null) {
            btno.setVisibility(View.VISIBLE);
            btno.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    if (builder.getPositiveListener() != null) {
                        builder.getPositiveListener().onClick(v);
                    }
                }
            });
        } else {
            btno.setVisibility(View.GONE);
        }
        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = (int) SCREEN_WIDTH;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);
        dlg.show();
        return dlg;
    }

    /**
     * Records a tracking event, then shows a centred help dialog with a close icon. The callback
     * parameter is not used by this method.
     */
    public static final Dialog showLogHelpDialog(Context context,SimpleClickCallback callback) {
        MtaTracker.trackEvent(context,"event171","上传日志帮助弹框");
        Dialog dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_log_help);
        ImageView img_cancle = dlg.findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        });

        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        // The window is fixed at half the cached height and 80% of the cached width. With the
        // defaults, that is 960 by 864 pixels.
        attributes.height = (int) (SCREEN_HEIGHT * 0.5);
        attributes.width = (int) (SCREEN_WIDTH * 0.8);

        dlg.getWindow().setAttributes(attributes);
        // A tap outside the window closes it, in addition to the close icon.
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        return dlg;
    }

    /**
     * Single-button notice sheet using the BaseDialog style and a rounded background. Its
     * callback, label and cancel settings come from ErrorBuilder.
     */
    public static Dialog showOneBtnDialog(Context context, final SwitchDialogBuilder ErrorBuilder, final DialogUtils.ClickCallback clickCallback) {
        EventDispatcher.handleUiEvent(ErrorBuilder);
        final Dialog dlg;
        dlg = new Dialog(context, R.style.BaseDialog);
        dlg.setContentView(R.layout.bottom_dialog_one_btn);

        final List<ClickCallback> callbacks = new ArrayList<>(1);
        callbacks.clear();
        callbacks.add(clickCallback);


        TextView dialog_warring_content = dlg.findViewById(R.id.text_content);
        LinearLayout dialog_view = dlg.findViewById(R.id.dialog_view);
        TextView dialog_qa_tittle = dlg.findViewById(R.id.dialog_qa_tittle);
        // The view with id confirm shows the builder's positive text; the click listener is
        // attached to the separate OK view.
        TextView cancel = dlg.findViewById(R.id.confirm);
        View btnok = dlg.findViewById(R.id.dialog_qa_btn_ok);

        dialog_warring_content.setText(ErrorBuilder.getMsg());
        dialog_qa_tittle.setText(ErrorBuilder.getTitle());
        cancel.setText(ErrorBuilder.getPositiveText());
        // Context.getDrawable needs API level 21 or higher.
        dialog_view.setBackground(context.getDrawable(R.drawable.rounded_rectangle_center_dialog_tips));
        OnClickListener listener = new OnClickListener() {
            public void onClick(View v) {
                ClickCallback item = null;
                if (callbacks.size() > 0) {
                    item = callbacks.get(0);
                }
                // A null clickCallback leaves the sheet open after a tap, so the caller must then
                // dismiss it through the returned Dialog.
                if (item != null) {
                    item.onClick();
                    try {
                        if (dlg.isShowing()) {
                            dlg.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        btnok.setOnClickListener(listener);

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callbacks.clear();
            }
        });

        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = ScreenUtils.getScreenWidth();
        attributes.alpha = 1.0f;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);

        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after show(). Outside taps never close the sheet, and Back closes it only when
        // the builder says it is cancelable.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(ErrorBuilder.isCancelable());
        return dlg;
    }

    /**
     * Callback without arguments, used by the error and notice sheets for their single action.
     */
    public interface ClickCallback {
        void onClick();
    }

    /**
     * Bottom sheet with a title and two buttons whose labels are string resources. Each button
     * reports its choice and then closes the sheet.
     */
    public static Dialog showTextContentDialog(Context context, String title, @StringRes int negativeText, @StringRes int positionText
            , final ConfirmCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_QAD);
        dialog.setContentView(R.layout.dialog_text_content);
        TextView tvTitle = dialog.findViewById(R.id.dialog_tv_title);
        Button cancelBtn = dialog.findViewById(R.id.dialog_qa_btn_cancel);
        Button okBtn = dialog.findViewById(R.id.dialog_qa_btn_ok);
        tvTitle.setText(title);
        // The int overload of setText loads a string resource, so negativeText and positionText
        // must be valid resource ids.
        cancelBtn.setText(negativeText);
        okBtn.setText(positionText);
        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The callback runs before dismissal. A null callback simply closes the sheet.
                if (callback != null) {
                    callback.onCancel();
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        okBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = (int) SCREEN_WIDTH;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    /**
     * Two-way result used by dialogs that offer both a confirm and a cancel action.
     */
    public interface ConfirmCallback{
        void onConfirm();

        void onCancel();
    }

    /**
     * Callback without arguments for link-style or single actions.
     */
    public interface SimpleClickCallback{
        void onClick();
    }

    /**
     * Receives the zero-based index of the option picked in the slot selectors.
     */
    public interface SimSelectCallback {
        void onClickYes(int nSelectedSlot);
    }

    /**
     * Bottom sheet showing a message with a single confirm button, which closes the sheet and then
     * calls confiemOnClick.
     */
    public static Dialog showToastMultipleDialog(Context context,String message,final DialogUtils.ClickCallback confiemOnClick) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_QAD);
        dialog.setContentView(R.layout.dialog_toast_multiple);
        TextView messageText = dialog.findViewById(R.id.dialog_tv_msg);
        View confiem = dialog.findViewById(R.id.btn_confirm);
        View dissmss = dialog.findViewById(R.id.btn_cancel);
        confiem.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The callback is called without a null check, so callers must pass a non-null
                // one.
                confiemOnClick.onClick();
            }
        });
        // The layout's cancel button is hidden, leaving confirm, Back and outside taps as the only
        // ways to close the sheet.
        dissmss.setVisibility(View.GONE);
        messageText.setText(message);
        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = ScreenUtils.getScreenWidth() * 100 / 100;
        attributes.alpha = 1.0f;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Button-less bottom sheet showing a string resource; it closes on an outside tap or on Back.
     */
    public static Dialog showToastSimpleDialog(Context context,@StringRes int messageRes){
        final Dialog dialog = new Dialog(context, R.style.Dialog_QAD);
        dialog.setContentView(R.layout.dialog_toast_simple);
        TextView messageText = dialog.findViewById(R.id.dialog_tv_msg);
        messageText.setText(messageRes);

        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = ScreenUtils.getScreenWidth() * 100 / 100;
        attributes.alpha = 1.0f;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 流量包显示
     * @param context 上下文
     * @return dialog
     */
    public static Dialog showNoFlowPackageDialog(Context context) {
        // Bottom sheet whose OK button only closes it; the text content comes entirely from the
        // layout.
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.bottom_dialog_no_flow_package);
        TextView tv = dlg.findViewById(R.id.text_content);
        View btnok = dlg.findViewById(R.id.dialog_qa_tv_ok);
        btnok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        });
        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = ScreenUtils.getScreenWidth()*100/100;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        return dlg;
    }

    /**
     * 通用的dialog控制
     * @param context          context
     * @param imgId            imgRes
     * @param content          msg
     */
    public static void showAutoCancelDialog(Context context, int imgId, String content) {
        // Shows an icon and a message at the bottom and closes them automatically after two
        // seconds. The method returns nothing, so callers cannot dismiss it any earlier.
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.dialog_message_auto_cancel);
        ImageView icon = dlg.findViewById(R.id.icon);
        icon.setImageResource(imgId);
        TextView messageTxt = dlg.findViewById(R.id.message);
        messageTxt.setText(content);
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        Runnable runC = new Runnable() {
            @Override
            public void run() {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        };
        // The delay starts when the runnable is posted, just before show(). The isShowing check
        // makes the timed close harmless if the dialog is already gone.
        handler.postDelayed(runC, 2000);
        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = ScreenUtils.getScreenWidth()*100/100;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);
        dlg.show();
    }

    /**
     * Shows an update prompt built from UpdateResponse: the version name prefixed with "V", and
     * the update notes.
     */
    public static Dialog showUpdateAppDialog(Context context, UpdateResponse info, final SimpleClickCallback clickCallback) {
        Dialog dialog = new Dialog(context, R.style.Dialog_QAD);
        dialog.setContentView(R.layout.dialog_update_app);

        TextView tvVersion = dialog.findViewById(R.id.tv_version_name);
        tvVersion.setText("V" + info.versionName);
        TextView tvLog = dialog.findViewById(R.id.tv_update_log);
        tvLog.setText(info.updateLog);

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Declining is tracked before the dialog closes.
                MtaTracker.trackEvent(context, "event147", "暂不升级");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The update button only runs the callback and leaves the dialog open; the caller closes
        // it through the returned Dialog if needed.
        dialog.findViewById(R.id.btn_update).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
            }
        });

        // Not cancelable and not closed by outside taps: Cancel or the caller closes it.
        dialog.setCancelable(false);
        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = -1;
        // An alpha of 0.9 makes the whole window, content included, slightly translucent.
        attributes.alpha = 0.9f;
        attributes.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    /**
     * Two-button confirm sheet built from ErrorBuilder. Each button, and Back, reports to a
     * ConfirmCallback, and each button tap is also reported through EventDispatcher.
     */
    public static Dialog showPaygDialog(Context context, final SwitchDialogBuilder ErrorBuilder, final DialogUtils.ConfirmCallback confiemOnClick) {
        EventDispatcher.handleUiEvent(ErrorBuilder);
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.bottom_dialog_payg);

        final List<ConfirmCallback> callbacks = new ArrayList<>(1);
        callbacks.clear();
        callbacks.add(confiemOnClick);

        TextView tv = dlg.findViewById(R.id.text_content);
        TextView tv_title = dlg.findViewById(R.id.dialog_qa_tittle);
        final View btnc = dlg.findViewById(R.id.dialog_qa_btn_cancel);
        final View btnok = dlg.findViewById(R.id.dialog_qa_btn_ok);

        tv.setText(ErrorBuilder.getMsg());
        tv_title.setText(ErrorBuilder.getTitle());

        TextView cancel = dlg.findViewById(R.id.cancel);
        // The cancel and confirm labels take the builder's negative and positive texts. The same
        // labels are read back when the event messages are sent.
        cancel.setText(ErrorBuilder.getNegativeText());
        final TextView confirm = dlg.findViewById(R.id.confirm);

        confirm.setText(ErrorBuilder.getPositiveText());

        btnc.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ConfirmCallback item = null;
                if (callbacks.size() > 0) {
                    item = callbacks.get(0);
                }
                // As in the other list-backed sheets, a null callback means a tap neither notifies
                // anyone nor closes the sheet; the event is still sent.
                if (item != null) {
                    item.onCancel();
                    try {
                        dlg.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventDispatcher.sendCommonMsg(ErrorBuilder.getErrorCodeText(), ErrorBuilder.getTitle(), ErrorBuilder.getMsg(), true, cancel.getText().toString());
            }
        });

        btnok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ConfirmCallback item = null;
                if (callbacks.size() > 0) {
                    item = callbacks.get(0);
                }
                if (item != null) {
                    item.onConfirm();
                    try {
                        dlg.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventDispatcher.sendCommonMsg(ErrorBuilder.getErrorCodeText(), ErrorBuilder.getTitle(), ErrorBuilder.getMsg(), true, confirm.getText().toString());
            }
        });

        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = ScreenUtils.getScreenWidth()*100/100;
        attributes.alpha = 1.0f;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);

        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Back still cancels this sheet, since it is never made non-cancelable. This listener
        // reports that cancel as onCancel, the same as the cancel button.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ConfirmCallback item = null;
                if (callbacks.size() > 0) {
                    item = callbacks.get(0);
                }
                if (item != null) {
                    item.onCancel();
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callbacks.clear();
            }
        });

        // Only outside taps are disabled, so Back remains a way out that triggers the cancel
        // listener above.
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    /**
     * Contract for the image-code dialog. onClick fires when the image is tapped. bindInputView
     * receives the dialog's input field and image once, before it is shown. onCodeComplete
     * receives the text whenever it reaches five characters.
     */
    public interface GraphicCodeCallback{
        void onClick();
        void bindInputView(EditText et,ImageView iv);
        void onCodeComplete(String code);
    }

    /**
     * Variant of the error-retry sheet that runs its action by itself after three seconds. The
     * sheet cannot be closed by Back or by outside taps.
     */
    public static Dialog showErrorRetryAutoDialog(Context context, final SwitchDialogBuilder ErrorBuilder, final DialogUtils.ClickCallback clickCallback) {
        EventDispatcher.handleUiEvent(ErrorBuilder);
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.bottom_dialog_error_retry);

        final List<ClickCallback> callbacks = new ArrayList<>(1);
        callbacks.clear();
        callbacks.add(clickCallback);

        TextView tv = dlg.findViewById(R.id.text_content);
        View btnok = dlg.findViewById(R.id.dialog_qa_btn_ok);
        final View btnc = dlg.findViewById(R.id.dialog_qa_btn_cancel);
        tv.setText(ErrorBuilder.getMsg());

        final TextView cancel = dlg.findViewById(R.id.cancel);
        cancel.setText(ErrorBuilder.getPositiveText());
        btnok.setVisibility(View.GONE);

        btnc.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ClickCallback item = null;
                if (callbacks.size() > 0) {
                    item = callbacks.get(0);
                }
                if (item != null) {
                    item.onClick();
                    try {
                        dlg.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventDispatcher.sendCommonMsg(ErrorBuilder.getErrorCodeText()
                        , ErrorBuilder.getTitle()
                        , ErrorBuilder.getMsg()
                        , true
                        , cancel.getText().toString());
            }
        });

        // The 3000 ms timer runs nothing on its one-second ticks; only onFinish acts.
        CountDownTimer countDownTimer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // If the user already tapped, the sheet's dismissal has emptied the list, so the
                // timer finds no callback and the action is not run a second time.
                ClickCallback item = null;
                if (callbacks.size() > 0) {
                    item = callbacks.get(0);
                }
                if (dlg != null && dlg.isShowing()) {
                    try {
                        dlg.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // On expiry, the action runs after the sheet is closed, whereas the manual button
                // runs it before closing.
                if(item != null){
                    item.onClick();
                }
            }
        };

        countDownTimer.start();


        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callbacks.clear();
            }
        });


        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();

        attributes.height = -2;
        attributes.width = ScreenUtils.getScreenWidth()*100/100;
        attributes.alpha = 1.0f;
        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(80);

        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        return dlg;
    }

    /**
     * Bottom prompt with two buttons that report confirm or cancel and then close. Neither Back
     * nor an outside tap closes it.
     */
    public static Dialog showShortCutDialog(Context context, final ConfirmCallback callback){
        Dialog dialog = new Dialog(context, R.style.Dialog_QAD);
        dialog.setContentView(R.layout.dialog_short_cut);

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.findViewById(R.id.btn_update).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelable(false);
        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = -1;
        attributes.alpha = 1.0f;
        attributes.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        return dialog;
    }

    /**
     * Shows a number formatted into a string resource, plus a copy button that tracks the tap and
     * runs the callback. autoDismiss decides whether the tap also closes the dialog.
     */
    public static Dialog showAddQqDialog(Context context, String qqNum, final SimpleClickCallback callback,final boolean autoDismiss){
        Dialog dialog = new Dialog(context, R.style.Dialog_QAD);
        dialog.setContentView(R.layout.dialog_add_qq);

        TextView tvOfficialQQ = dialog.findViewById(R.id.tv_qq_value);
        tvOfficialQQ.setText(context.getString(R.string.qq_group, qqNum));

        dialog.findViewById(R.id.btn_copy).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The tracking event is recorded only when there is a callback to run.
                if (callback != null) {
                    MtaTracker.trackEvent(context, "event156", "QQ点击复制");
                    callback.onClick();
                }
                // With autoDismiss false, the dialog stays open after copying. Since it is not
                // cancelable, the caller must dismiss it.
                if (dialog.isShowing()&&autoDismiss) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelable(false);
        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = -2;
        attributes.width = -1;
        attributes.alpha = 0.9f;
        attributes.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        return dialog;
    }

    /**
     * The slot currently chosen in the slot picker. It is static, so each call to
     * showSelectSlotDialog resets it and two open pickers would share it.
     */
    private static int mSelectedSlot = 1;
    /**
     * Two-row slot picker: a marker and an accent color show the chosen row. Confirming reports
     * that row's index, 0 or 1, to the callback.
     */
    public static Dialog showSelectSlotDialog(Context mContext, int mInitSlot, boolean isSelectedCardEnable,
                                              String slotInfo0,String slotInfo1, final SlotSelectCallback callback) {
        mSelectedSlot = mInitSlot;
        final Dialog dialog = new Dialog(mContext, R.style.Dialog_xiaomi);

        dialog.setContentView(R.layout.bottom_dialog_select_slot);

        ((TextView)dialog.findViewById(R.id.tv_slot_0)).setText(slotInfo0);
        ((TextView)dialog.findViewById(R.id.tv_slot_1)).setText(slotInfo1);

        // 0 pre-selects row 0 and any other value selects row 1. The unselected row's color
        // depends on isSelectedCardEnable.
        if(mInitSlot == 0){
            dialog.findViewById(R.id.iv_slot_0).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.iv_slot_1).setVisibility(View.INVISIBLE);
            ((TextView)dialog.findViewById(R.id.tv_slot_0)).setTextColor(mContext.getColor(R.color.color_accent));
            ((TextView)dialog.findViewById(R.id.tv_slot_1)).setTextColor(isSelectedCardEnable?mContext.getColor(R.color.helpcenter_tag):
                    mContext.getColor(R.color.auxiliary_text_color));
        }else{
            dialog.findViewById(R.id.iv_slot_1).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.iv_slot_0).setVisibility(View.INVISIBLE);
            ((TextView)dialog.findViewById(R.id.tv_slot_1)).setTextColor(mContext.getColor(R.color.color_accent));
            ((TextView)dialog.findViewById(R.id.tv_slot_0)).setTextColor(isSelectedCardEnable?mContext.getColor(R.color.helpcenter_tag):
                    mContext.getColor(R.color.auxiliary_text_color));
        }


        dialog.findViewById(R.id.ly_slot_0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps change the selection only when isSelectedCardEnable is true. Otherwise
                // the picker stays on mInitSlot and confirming reports that value.
                if(isSelectedCardEnable) {
                    mSelectedSlot = 0;
                    dialog.findViewById(R.id.iv_slot_0).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.iv_slot_1).setVisibility(View.INVISIBLE);
                    ((TextView) dialog.findViewById(R.id.tv_slot_0)).setTextColor(mContext.getColor(R.color.color_accent));
                    ((TextView) dialog.findViewById(R.id.tv_slot_1)).setTextColor(mContext.getColor(R.color.helpcenter_tag));
                }
            }
        });
        dialog.findViewById(R.id.ly_slot_1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isSelectedCardEnable) {
                    mSelectedSlot = 1;
                    dialog.findViewById(R.id.iv_slot_1).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.iv_slot_0).setVisibility(View.INVISIBLE);
                    ((TextView) dialog.findViewById(R.id.tv_slot_1)).setTextColor(mContext.getColor(R.color.color_accent));
                    ((TextView) dialog.findViewById(R.id.tv_slot_0)).setTextColor(mContext.getColor(R.color.helpcenter_tag));
                }
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The callback is called without a null check, so it must be non-null. It runs
                // before the picker is dismissed.
                callback.onSlotSelected(mSelectedSlot);

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Leaves a small margin on each side. For example, a 1080 px screen with a 24 px margin
        // gives 1080 - 48 = 1032.
        attributes.width = ScreenUtils.getScreenWidth() - mContext.getResources()
                .getDimensionPixelSize(R.dimen.small_margin)*2;
        // verticalMargin is a fraction of the screen height, not pixels. For example, 24 / 2400 =
        // 0.01 lifts the window 1% of the height above the bottom edge.
        attributes.verticalMargin = (float) mContext.getResources()
                .getDimensionPixelSize(R.dimen.small_margin)/ScreenUtils.getScreenHeight();
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        dialog.setCancelable(false);
        dialog.show();
        // setCanceledOnTouchOutside(true) also makes a Dialog cancelable again, so after this line
        // both Back and outside taps close the picker despite the setCancelable(false) above.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;

    }
    /**
     * Receives the slot index, 0 or 1, chosen in showSelectSlotDialog.
     */
    public interface SlotSelectCallback{
        void onSlotSelected(int slot);
    }

    /**
     * Shorthand for the dark bottom sheet with default button labels and default colors.
     */
    public static Dialog showBottomDialog(Context mContext, String title, @DrawableRes int iconRes, String
            content, final ConfirmCallback callback){
        return showBottomDialogWithColors(mContext,title,iconRes,content,callback,null);
    }

    /**
     * Shorthand for the dark bottom sheet with default button labels and optional colors.
     */
    public static Dialog showBottomDialogWithColors(Context mContext, String title,@DrawableRes int iconRes,String content,
                                                    final ConfirmCallback callback,@ColorRes int[] colorRes){
        return showBottomDarkDialog(mContext,title,iconRes,content,callback,null,colorRes);
    }
    /**
     * Dark bottom sheet with an optional title, an icon, content text and two buttons. buttonText
     * holds the optional negative and positive labels. colorRes holds color resources for the
     * title, content, negative and positive text, in that order.
     */
    public static Dialog showBottomDarkDialog(Context mContext, String title,@DrawableRes int iconRes,String content,
                                                    final ConfirmCallback callback,String[] buttonText,@ColorRes int[] colorRes){

        final Dialog dialog = new Dialog(mContext, R.style.Dialog_bottom_dark);
        dialog.setContentView(R.layout.bottom_dialog_linear_default);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        ImageView iv = dialog.findViewById(R.id.iv);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        TextView negativeText = dialog.findViewById(R.id.tv_cancel);
        TextView positiveText = dialog.findViewById(R.id.tv_ok);


        if(title != null ) {
            tvTitle.setText(title);
        }else{
            tvTitle.setVisibility(View.GONE);
        }

        // Only positive resource ids show the icon; 0 or a negative value hides it.
        if(iconRes > 0){
            iv.setImageResource(iconRes);
        }else{
            iv.setVisibility(View.GONE);
        }

        tvContent.setText(content);

        // When given, buttonText must have at least two entries. Index 0 relabels the negative
        // button and index 1 the positive one, and a null entry keeps the layout's label.
        if(buttonText != null){
            if(buttonText[0] != null){
                negativeText.setText(buttonText[0]);
            }
            if(buttonText[1] != null) {
                positiveText.setText(buttonText[1]);
            }

        }

        // When given, colorRes must have at least four entries. A 0 entry keeps the layout's color
        // for that view.
        if(colorRes!=null) {
            if (colorRes[0] != 0) {
                tvTitle.setTextColor(mContext.getColor(colorRes[0]));
            }
            if (colorRes[1] != 0) {
                tvContent.setTextColor(mContext.getColor(colorRes[1]));
            }
            if (colorRes[2] != 0) {
                negativeText.setTextColor(mContext.getColor(colorRes[2]));
            }
            if (colorRes[3] != 0) {
                positiveText.setTextColor(mContext.getColor(colorRes[3]));
            }
        }

        // With a callback, each button reports its choice and then closes the sheet. Without one,
        // both buttons are hidden and only Back or an outside tap closes it.
        if(callback != null ) {
            negativeText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCancel();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });

            positiveText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onConfirm();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }else{
            negativeText.setVisibility(View.GONE);
            positiveText.setVisibility(View.GONE);
        }

        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = ScreenUtils.getScreenWidth()*100/100;
        dialog.getWindow().setAttributes(attributes);
        // Applies the enter and exit animation style after the attributes, so the window animates
        // as the sheet appears and closes.
        dialog.getWindow().setWindowAnimations(R.style.Dialog_bottom_animation);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;

    }

    /**
     * Bottom checkout sheet. It shows the price, the coupon state, the user's balance and the
     * available payment methods. Pressing pay reports the selected mode code to the callback and
     * closes the sheet. Tapping the coupon row opens a coupon picker on the hosting activity.
     */
    public static Dialog showPaymentDialog(Context context, CustPromotionVo mCustPromotionVo,PromotionDisplay promotionDisplay,
                                           GoodsInfo goodsInfo, int currentPayment, String
                                                   promotionCode,CharSequence priceText,final PaymentCallback callback) {
        final Dialog dlg;
        dlg = new Dialog(context, R.style.Dialog_QAD);
        dlg.setContentView(R.layout.bottom_dialog_payment);

        final List<PaymentCallback> callbacks = new ArrayList<>(1);
        callbacks.clear();
        callbacks.add(callback);
        RelativeLayout yue_pay_rl = dlg.findViewById(R.id.yue_pay_rl);
        RelativeLayout coupon_select_layout = dlg.findViewById(R.id.layout_select_coupon);
        TextView btn_no_coupon = dlg.findViewById(R.id.tv_no_coupon);
        TextView tv_coupon_value = dlg.findViewById(R.id.tv_coupon_value);
        // The coupon row has three states. A chosen promotion shows its title. Otherwise, a
        // non-empty available list shows a count, for example "3" coupons when three are
        // available. Anything else shows the no-coupon label.
        if(promotionDisplay != null){
            btn_no_coupon.setVisibility(View.GONE);
            tv_coupon_value.setVisibility(View.VISIBLE);
            tv_coupon_value.setText(promotionDisplay.getTitle());
        }else if (mCustPromotionVo != null){
            if (!mCustPromotionVo.getAvailableList().isEmpty()){
                btn_no_coupon.setVisibility(View.GONE);
                tv_coupon_value.setVisibility(View.VISIBLE);
                tv_coupon_value.setText(ResourceUtil.getString(R.string.valid_coupon_count,mCustPromotionVo.getAvailableList().size()));
            }else {
                btn_no_coupon.setVisibility(View.VISIBLE);
                tv_coupon_value.setVisibility(View.GONE);
            }
        }else{
            btn_no_coupon.setVisibility(View.VISIBLE);
            tv_coupon_value.setVisibility(View.GONE);
        }
        // Visibility of the balance row is decided twice. After the check below, the row is
        // visible only when isSupportAllowed is false and isSupportYuePay is true.
        if(!OemConfigManager.getInstance().isSupportAllowed()){
            yue_pay_rl.setVisibility(View.VISIBLE);
        }else{
            yue_pay_rl.setVisibility(View.GONE);
        }
        final ImageView radio_yue_iv = dlg.findViewById(R.id.radio_yue_iv);
        final ImageView radio_zhifubao_iv = dlg.findViewById(R.id.radio_zhifubao_iv);
        final ImageView radio_paypal_iv = dlg.findViewById(R.id.radio_paypal_iv);
        final ImageView radio_weixin_iv = dlg.findViewById(R.id.radio_weixin_iv);
        TextView payment_yue = dlg.findViewById(R.id.payment_yue);
        TextView text_total_price = dlg.findViewById(R.id.text_total_price);
        TextView text_quantity = dlg.findViewById(R.id.text_quantity);

        if(promotionDisplay != null) {
            text_total_price.setText(promotionDisplay.getSubtitle());
        }else{
            text_total_price.setText(priceText);
        }
        text_total_price.setTypeface(FontCache.getHomeNumberTypeface());
        if(!TextUtils.isEmpty(promotionCode)){
            text_quantity.setText(promotionCode);
            text_quantity.setVisibility(View.VISIBLE);
        }else{
            text_quantity.setVisibility(View.GONE);
        }
        TextView pay = dlg.findViewById(R.id.btn_pay);
        RelativeLayout paypal_btn = dlg.findViewById(R.id.paypal_pay_rl);
        RelativeLayout zhifubao_btn = dlg.findViewById(R.id.zhifubao_pay_rl);
        RelativeLayout weixin_btn = dlg.findViewById(R.id.weixin_pay_rl);

        // payment modes: 0 balance, 2 WeChat, 3 Alipay, 4 PayPal
        List<Integer> supportList = new ArrayList<>();
        // Each supported method is added to supportList in the fixed order 0, 3, 4, 2; unsupported
        // methods are hidden. The first entry becomes the default mode.
        if (!OemConfigManager.getInstance().isSupportYuePay()) {
            yue_pay_rl.setVisibility(View.GONE);
        }else {
            supportList.add(0);
        }

        if(!OemConfigManager.getInstance().isSupportAliPay()){
            zhifubao_btn.setVisibility(View.GONE);
        }else {
            supportList.add(3);
        }

        if (!OemConfigManager.getInstance().isSupportDenied()) {
            paypal_btn.setVisibility(View.GONE);
        }else {
            supportList.add(4);
        }
        if(!OemConfigManager.getInstance().isSupportWeixinPay()){
            weixin_btn.setVisibility(View.GONE);
        }else {
            supportList.add(2);
        }

        // A one-element array lets the click listeners below change the selection. The stored
        // preference wins; without one, the first supported mode is used. For example, if only the
        // 3 and 2 methods are supported, supportList is [3, 2] and the default is 3.
        final int[] position = {PreferenceHelper.getIntFromCurrentPref(context, "KEY_PRE_BUG_PAYMENT_MODE", supportList.size() > 0?supportList.get(0):0)};

        radio_yue_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
        radio_zhifubao_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
        radio_paypal_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
        radio_weixin_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
        // Every radio icon is first reset to unselected, then the one matching the mode is marked.
        // An unknown stored mode leaves all four unselected.
        switch (position[0]){
            case 3:
                radio_zhifubao_iv.setBackgroundResource(R.mipmap.radio_payment_selected);
                break;
            case 4:
                radio_paypal_iv.setBackgroundResource(R.mipmap.radio_payment_selected);
                break;
            case 2:
                radio_weixin_iv.setBackgroundResource(R.mipmap.radio_payment_selected);
                break;
            case 0:
                radio_yue_iv.setBackgroundResource(R.mipmap.radio_payment_selected);
                break;
            default:
                break;
        }
        coupon_select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless coupons are available. The context must be a
                // BaseMVPActivity and goodsInfo non-null, because both are used without checks.
                // The result returns to that activity with request code 256.
                if (mCustPromotionVo == null || mCustPromotionVo.getAvailableList().isEmpty()) return;
                Intent i = new Intent((BaseMVPActivity)context,
                        SelectCouponActivity.class);
                i.putExtra("extra_coupon", mCustPromotionVo);
                i.putExtra("extra_promotion_code", "");
                i.putExtra("extra_goods_id", goodsInfo.getGoodsId());
                ((BaseMVPActivity)context).startActivityForResult(i, 256);
            }
        });
        yue_pay_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each payment row sets its own mode code and redraws all four radio icons, so
                // exactly one stays marked.
                position[0] = 0;
                radio_yue_iv.setBackgroundResource(R.mipmap.radio_payment_selected);
                radio_zhifubao_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
                radio_paypal_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
                radio_weixin_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
            }
        });
        zhifubao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position[0] = 3;
                radio_yue_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
                radio_zhifubao_iv.setBackgroundResource(R.mipmap.radio_payment_selected);
                radio_paypal_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
                radio_weixin_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
            }
        });
        paypal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position[0] = 4;
                radio_yue_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
                radio_zhifubao_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
                radio_paypal_iv.setBackgroundResource(R.mipmap.radio_payment_selected);
                radio_weixin_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
            }
        });
        weixin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position[0] = 2;
                radio_yue_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
                radio_zhifubao_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
                radio_paypal_iv.setBackgroundResource(R.mipmap.radio_payment_unselected);
                radio_weixin_iv.setBackgroundResource(R.mipmap.radio_payment_selected);
            }
        });

        // The balance text is read once, when the sheet opens, and is not refreshed while it stays
        // open.
        payment_yue.setText(UserInfo.getInstance().getBalance());
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCallback item = null;
                if (callbacks.size() > 0) {
                    item = callbacks.get(0);
                }
                // The current mode code is reported, and the sheet then closes. After dismissal,
                // the emptied list stops any further report.
                if (item != null) {
                    item.onPaymentSelected(position[0]);
                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                }
            }
        });

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callbacks.clear();
            }
        });

        dlg.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialog) {


            }
        });

        android.view.WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();

        attributes.height = -2;
        attributes.width = ScreenUtils.getScreenWidth() * 100 / 100;

        dlg.getWindow().setAttributes(attributes);
        dlg.getWindow().setGravity(Gravity.BOTTOM);

        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        return dlg;
    }

    /**
     * Receives the chosen payment mode code: 0, 2, 3 or 4 in the showPaymentDialog code.
     */
    public interface PaymentCallback {
        void onPaymentSelected(int position);
    }

    /**
     * Shows a centred image-code dialog. The callback must be non-null, since it is called without
     * checks. It can refresh the image on tap and receives the typed code once five characters are
     * entered.
     */
    public static Dialog showGraphicCodeDialog(Context context, final GraphicCodeCallback callback, Bitmap bitmap) {

        final Dialog dialogCode = new Dialog(context, R.style.Dialog_QAD_white);

        dialogCode.setContentView(R.layout.dialog_graphic);
        ImageView imageCode = dialogCode.findViewById(R.id.image_code);
        EditText editText = dialogCode.findViewById(R.id.et_graphic_code);
        imageCode.setImageBitmap(bitmap);

        // The input field and image are handed to the callback before show(), so the caller can
        // refresh the image or clear the field later.
        callback.bindInputView(editText,imageCode);
        imageCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires every time the text length becomes exactly five. Deleting one character
                // and typing another delivers the new code again; longer input is not reported.
                if(5==charSequence.length()){
                    String code = charSequence.toString();
                    callback.onCodeComplete(code);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        WindowManager.LayoutParams lp = dialogCode.getWindow().getAttributes();

        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        dialogCode.getWindow().setAttributes(lp);
        dialogCode.show();

        return dialogCode;
    }

    /**
     * Centred dialog with a caller-supplied background drawable and one tinted action label. It
     * closes on an outside tap, and the action closes it and then reports onConfirm.
     */
    public static Dialog showWechatDialog(Context context,String text,@DrawableRes int imgBg,final ConfirmCallback callback) {

        final Dialog dialogWechat = new Dialog(context, R.style.Dialog_QAD_white);
        dialogWechat.setContentView(R.layout.dialog_wechat);

        TextView tv_submit = dialogWechat.findViewById(R.id.dialog_tv_submit);
        LinearLayout wechatBackground = dialogWechat.findViewById(R.id.dialog_wechat_ll);
        wechatBackground.setBackgroundResource(imgBg);
        tv_submit.setText(text);
        tv_submit.setTextColor(context.getResources().getColor(R.color.choose_blue));
        tv_submit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. onCancel is never called, even
                // when the dialog closes on an outside tap.
                dialogWechat.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        WindowManager.LayoutParams lp = dialogWechat.getWindow().getAttributes();

        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        dialogWechat.getWindow().setAttributes(lp);
        dialogWechat.show();
        dialogWechat.setCanceledOnTouchOutside(true);

        return dialogWechat;
    }


}
