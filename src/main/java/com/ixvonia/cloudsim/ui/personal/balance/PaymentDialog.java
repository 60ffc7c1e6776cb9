/*
 * Bottom payment dialog that shows an amount, offers two payment rows and reports the choice
 * through getPayType. initView hides the balance and PayPal rows, marks the WeChat row selected
 * and sets pay type 2 as the default. Each row click updates the selector images and the pay type
 * together. The confirm button hands control to the listener, which reads getPayType.
 */
package com.ixvonia.cloudsim.ui.personal.balance;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.FontCache;

public class PaymentDialog extends CustormerBottomDialog {


    private View mBtnMyBalance;
    private View mBtnPaymentPaypal;
    private ImageView mImagePaymentPaypal;
    private View mBtnZhifubao;
    private View mBtnWeChat;
    private ImageView mImageZhifubao;
    private ImageView mImageWeChat;
    private TextView mBalance;
    private Button mPayConfirm;
    /**
     * Only 2 (default or WeChat row) or 3 (mBtnZhifubao row) is ever stored. It is assigned in
     * initView, which runs from the superclass constructor, so adding an initializer here would
     * reset it after construction.
     */
    private int mPayType;

    public PaymentDialog(@NonNull Context context) {
        super(context, R.layout.dialog_payment);
    }

    @Override
    protected void initView() {
        mBalance = findViewById(R.id.amount);
        mBalance.setTypeface(FontCache.getHomeNumberTypeface());
        mBtnMyBalance = findViewById(R.id.btn_my_balance);
        mBtnMyBalance.setVisibility(View.GONE);
        mBtnPaymentPaypal = findViewById(R.id.btn_payment_paypal);
        mBtnPaymentPaypal.setVisibility(View.GONE);
        mBtnZhifubao = findViewById(R.id.btn_pay_value);
        mBtnWeChat = findViewById(R.id.btn_pay_wechat);
        mImagePaymentPaypal = findViewById(R.id.selector_payment_paypal);
        mImageZhifubao = findViewById(R.id.selector_pay_value);
        mImageWeChat = findViewById(R.id.selector_pay_wechat);
        mPayConfirm = findViewById(R.id.pay_confirm);
        // Index 0 is not a case in updateSelectorStatus, so it falls to the default and marks
        // WeChat, matching pay type 2.
        updateSelectorStatus(0);
        mPayType = 2;

    }

    @Override
    protected void initEvent() {
        mBtnWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectorStatus(1);
                mPayType = 2;
            }
        });
        mBtnZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selector index and pay type differ here: index 2 pairs with type 3, while index
                // 1 pairs with type 2.
                updateSelectorStatus(2);
                mPayType = 3;
            }
        });
        mPayConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setButtonClickedListener must be
                // called before the dialog is shown.
                buttonClickedListener.onConfirm();
            }
        });
    }

    public void setAmount(String amount) {
        // initView ran in the constructor, so this can be called any time after construction.
        mBalance.setText(amount);
    }

    public int getPayType() {
        return mPayType;
    }

    // 1 selects WeChat, 2 selects Alipay, anything else falls back to WeChat
    private void updateSelectorStatus(int type) {
        // Both images are reset first, so exactly one ends up marked whichever case runs.
        mImageWeChat.setBackgroundResource(R.mipmap.radio_payment_unselected);
        mImageZhifubao.setBackgroundResource(R.mipmap.radio_payment_unselected);
        switch (type) {
            case 1:
                mImageWeChat.setBackgroundResource(R.mipmap.radio_payment_selected);
                break;
            case 2:
                mImageZhifubao.setBackgroundResource(R.mipmap.radio_payment_selected);
                break;
            default:
                mImageWeChat.setBackgroundResource(R.mipmap.radio_payment_selected);
                break;
        }
    }
}
