/*
 * Shows the user's balance and a grid of recharge amounts, and lets the user pick one and pay for
 * it through a payment dialog. initData asks the presenter for user info. The reply reaches
 * showUserInfo, which renders the balance, creates the grid adapter and only then requests
 * denominations, so showDenominations depends on that order to find a non-null adapter. Tapping a
 * cell selects it and opens PaymentDialog, whose confirmation is routed to WeChat or Ali payment
 * through the presenter. A successful order comes back through showPaymentResult, which opens the
 * result screen and closes this one.
 */
package com.ixvonia.cloudsim.ui.personal.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.pay.ali.AliPay;
import com.ixvonia.cloudsim.pay.paypal.PayPalPay;
import com.ixvonia.cloudsim.pay.weixin.WeiXinPay;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoFb;
import com.ixvonia.cloudsim.ui.shop.detail.RechargeResultActivity;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.FontCache;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额充值页面
 */
public class RechargeActivity extends BaseMVPActivity<RechargePresenter> implements
    RechargeContract.RechargeView {

    private TextView userNameText;//用户名称
    private TextView mBalance;//  用户余额
    private TextView balanceUnitText;//充值界面 用户余额单位
    private TextView explainText;// 用户余额充值提示
    private GridView rechargeGridView;// 充值面额
    private TextView blankPageTips;//无网络环境or无充值面额提示信息

    /**
     * Last user-info response, kept so showUserBalance can read amount and currency from it.
     */
    private QueryUserInfoFb userInfo;
    /**
     * Created only in showUserBalance, so it stays null until user info has loaded.
     */
    private RechargeAdapter rechargeAdapter;
    private AliPay aliPay;
    private WeiXinPay weiXinPay;
    private PayPalPay payPal;

    /**
     * Set in initView; the adapter's getView uses it to build the "give" label.
     */
    private Context context;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.balance);
    }


    @Override
    public void initView() {
        userNameText = findViewById(R.id.user_name_text);
        mBalance = findViewById(R.id.balance_text);
        explainText = findViewById(R.id.tv_recharge_explain);
        mBalance.setTypeface(FontCache.getHomeNumberTypeface());
        balanceUnitText = findViewById(R.id.balance_unit);
        rechargeGridView = findViewById(R.id.recharge_balance_gridview);
        blankPageTips = findViewById(R.id.tv_mall_charge_blankpage_tips);

        // The explanation text is replaced only for a non-null, non-empty configured value;
        // otherwise the layout's default text stays.
        String expenseRecharge = LoginConfig.getExpenseRecharge();
        if(expenseRecharge != null && !expenseRecharge.equals("")){
            explainText.setText(expenseRecharge);
        }

        context = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter.loadUserInfo();

        aliPay = new AliPay(this);
        payPal = new PayPalPay(this);
        weiXinPay = new WeiXinPay(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weiXinPay != null) {
            weiXinPay.cleanWx();
            weiXinPay = null;
        }
        if (aliPay != null) {
            aliPay.cleanAliPay();
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initInject() {
        // Creates the presenter only when none exists, so a repeated call keeps the existing
        // instance.
        if (mPresenter == null)
            mPresenter = new RechargePresenter(this);
    }

    @Override
    public void showDenominations(DenominationFb  data) {
		// The adapter receives the list before the empty check, so the grid always reflects the
		// latest response even when it is empty.
		List<DenominationFb.DataBean> list = data.getData();
		rechargeAdapter.setDataList(list);
		rechargeAdapter.notifyDataSetChanged();
		if (list == null || list.size() == 0) {
			showNoGoodsTips();
		} else {
			showGoodsList();
		}
		AppLogger.traceMsg("list:"+list.size());
    }

    @Override
    public void showUserInfo(QueryUserInfoFb userInfo) {
        this.userInfo = userInfo;
        showUserBalance();
    }

    @Override
    public void showPaymentResult(CreateDSDSOrderFb.DataBean result) {
        // Reads the name from the adapter's selected item, which selectItem set when the user
        // tapped the cell that started this payment; finish then removes the recharge screen from
        // the back stack.
        Intent intent = new Intent(this, RechargeResultActivity.class);
        intent.putExtra("EXTRA_DATA", result);
        intent.putExtra("EXTRA_GOODS_NAME", rechargeAdapter.getSelectedItem().getGoodsName());
        intent.putExtra("EXTRA_GOODS_TYPE", "RECHARGE");
        startActivity(intent);
        finish();
    }

    @Override
    public void showError(String errCode, String errMsg) {

        // With no network the no-network tip always shows; with a network it shows only for the
        // three listed codes, and any other code leaves the screen unchanged.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNoNetTips();
		} else {
			if (
				errCode.equalsIgnoreCase("110999404") ||
						errCode.equalsIgnoreCase("110999999") ||
						errCode.equalsIgnoreCase("110999030")
					) {
				showNoNetTips();
			}
		}
    }


    private void showNoNetTips() {
        try {
            rechargeGridView.setVisibility(View.GONE);
            blankPageTips.setVisibility(View.VISIBLE);
            blankPageTips.setText(getString(R.string.tv_mall_blankpage_no_net_tips));
            blankPageTips.setClickable(true);
            // Tapping the tip only swaps visibility back to the grid; it does not reload any data.
            blankPageTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger.traceMsg("onClick tvMallChargeBlankpageTips");
                    blankPageTips.setVisibility(View.GONE);
                    rechargeGridView.setVisibility(View.VISIBLE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUserBalance() {
        userNameText.setText(UserInfo.getInstance().getUserCode());
        // formatBalance's result is split on its first character: if it returned "$12.50", the
        // balance view shows "12.50" and the unit string is built from "$".
        String s = BalanceFormatter.formatBalance(userInfo.getData().getAmount(), userInfo.getData().getCurrencyType());
        mBalance.setText(s.substring(1,s.length()));
        balanceUnitText.setText(getString(R.string.recharge_balance,s.substring(0,1)));
        rechargeAdapter = new RechargeAdapter();
        rechargeGridView.setAdapter(rechargeAdapter);
        // Denominations are requested only after the adapter exists, because showDenominations
        // writes into it.
        mPresenter.loadDenominations();
    }

    /**
     * Grid adapter that keeps one flag per denomination and allows at most one checked cell,
     * remembering the checked item for the payment result screen.
     */
    public class RechargeAdapter extends BaseAdapter {

        private List<DenominationFb.DataBean> dataList = new ArrayList<>();
        /**
         * Parallel to dataList by index; getView reads it to set each cell's checked state and
         * colours.
         */
        private boolean[] selectedFlags;
        private DenominationFb.DataBean selectedItem;

        public DenominationFb.DataBean getSelectedItem() {
            return selectedItem;
        }

        /**
         * Replacing the list resets every flag to unchecked, so no cell appears selected after a
         * reload.
         */
        public void setDataList(List<DenominationFb.DataBean> dataList) {
            this.dataList = dataList;
            selectedFlags = new boolean[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                selectedFlags[i] = false;
            }
        }

        /**
         * Clears all flags before setting the tapped one, which keeps a single selection, then
         * redraws the grid so the previous cell loses its green styling.
         */
        private void selectItem(int position) {
            for (int i = 0; i < dataList.size(); i++) {
                selectedFlags[i] = false;
            }
            selectedFlags[position] = true;
            selectedItem = (DenominationFb.DataBean) getItem(position);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList == null ? null : dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are reused and restyled, so every visual property that depends on the
            // item is set again below.
            if (convertView == null) {
                convertView = View.inflate(RechargeActivity.this, R.layout.item_recharge_balance, null);
            }
            final DenominationFb.DataBean item = dataList.get(position);

            CheckBox priceChip = convertView.findViewById(R.id.recharge_price);
            TextView givePriceView = convertView.findViewById(R.id.recharge_free_present);
            if (!TextUtils.isEmpty(item.getCurrencyType())) {
                priceChip.setText(BalanceFormatter.formatBalance(item.getGoodsPrice(), item.getCurrencyType()));
                // The bonus label appears only for a non-zero give amount; with zero it is hidden
                // so a recycled view does not keep an old bonus.
                if (item.getGiveAmount() != 0){
                    givePriceView.setText(context.getString(R.string.give)+BalanceFormatter.formatBalance(item.getGiveAmount(), item.getCurrencyType()));
                    givePriceView.setVisibility(View.VISIBLE);
                }else{
                    givePriceView.setVisibility(View.GONE);
                }
            }
            // Checked cells use the green text and stroke, all other cells the gray ones.
            priceChip.setChecked(selectedFlags[position]);
            if (priceChip.isChecked()){
                priceChip.setTextColor(getResources().getColor(R.color.press_green));
                givePriceView.setTextColor(getResources().getColor(R.color.press_green));
                convertView.setBackgroundResource(R.drawable.btn_recharge_stroke_green);
            }else{
                priceChip.setTextColor(getResources().getColor(R.color.home_content_tips_color));
                givePriceView.setTextColor(getResources().getColor(R.color.overlay_packet_content));
                convertView.setBackgroundResource(R.drawable.btn_recharge_stroke_gray);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);

                    // A new dialog is built on each tap, carrying the formatted price of this
                    // cell's item.
                    final PaymentDialog paymentDialog = new PaymentDialog(RechargeActivity.this);
                    final String amount = BalanceFormatter.formatBalance(item.getGoodsPrice(), item.getCurrencyType());
                    paymentDialog.setAmount(amount);
                    paymentDialog.setButtonClickedListener(new CustormerBottomDialog.ButtonClickListener() {
                        @Override
                        public void onConfirm() {
                            Log.d("RechargeActivity", "dialog.getPayType()=" + paymentDialog.getPayType());
                            // Type 2 goes to WeChat and type 3 to Ali payment; any other type
                            // starts no payment, yet event161 is still tracked with the amount.
                            switch (paymentDialog.getPayType()) {
                                case 2:
                                    mPresenter.payByWeiXin(weiXinPay, item);
                                    break;
                                case 3:
                                    MtaTracker.trackEvent(mBaseActivity, "event028", "阿里支付");
                                    mPresenter.payByAli(aliPay, item);
                                    break;
                                default:
                                    break;
                            }
                            MtaTracker.trackEvent(mBaseActivity, "event161", amount);
                        }
                    });
                    paymentDialog.show();
                }
            });

            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the PayPal helper after the base class has handled
        // it.
        payPal.onActivityResult(requestCode, resultCode, data);
    }

    private void showNoGoodsTips() {
        try {
            rechargeGridView.setVisibility(View.GONE);
            blankPageTips.setVisibility(View.VISIBLE);
            blankPageTips.setText(getString(R.string.tv_mall_blankpage_no_goods_tips));
            // Unlike the no-network tip, this one is not clickable and has its listener removed,
            // so tapping it cannot reveal an empty grid.
            blankPageTips.setClickable(false);
            blankPageTips.setOnClickListener(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void showGoodsList() {
		try {
			rechargeGridView.setVisibility(View.VISIBLE);
			blankPageTips.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
