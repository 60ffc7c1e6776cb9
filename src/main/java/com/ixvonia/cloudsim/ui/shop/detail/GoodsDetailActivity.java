/*
 * Shows one goods item read from the launching intent, lets the user pick a day or month quantity,
 * and runs the purchase flow. A pay click checks login, clears any coupon, queries the customer's
 * promotions for the goods and opens a payment dialog. Picking a coupon returns through
 * onActivityResult, which re-prices the order and reopens the dialog with the discounted total.
 * The chosen channel is passed to TradeDetailPresenter, whose onOrderCreated callback leads to an
 * order-relation query that sets the success flag shown on TradeDetailActivity. quantity and
 * promotionCode are the shared state read by every request and dialog.
 */
package com.ixvonia.cloudsim.ui.shop.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.pay.ali.AliPay;
import com.ixvonia.cloudsim.pay.paypal.PayPalPay;
import com.ixvonia.cloudsim.pay.weixin.WeiXinPay;
import com.ixvonia.cloudsim.service.UpdateService;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.BaseResponseData2;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.CustPromotionVo;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.GoodsListBean2;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PreCalcOrderRequest;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PreCalcOrderVo;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PromotionVo;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.QueryCustPromotionByGoodsRequest;
import com.ixvonia.cloudsim.ui.shop.overseas.OverseasFlowActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.FlowSizeFormatter;
import com.ixvonia.cloudsim.utils.FontCache;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.PaygManager;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.ReportUtil;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.SwitchDialogBuilder;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.CurrencyPrefixes;
import com.ixvonia.cloudsim.view.coupon.PromotionDisplay;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends BaseMVPActivity<TradeDetailPresenter> implements TradeDetailContract.TradeDetailView {

    private static final String TAG = "GoodsDetailActivity";
    private TextView goodsNameText;
    private TextView goodsDataText;
    private TextView goodsPriceText;
    private TextView currencyPriceText;
    private TextView goodsBuyCountText;
    private TextView goodsDescribeText;
    private TextView buyQuantityText;
    private TextView goodsNeedPaymentText;
    private TextView currencyText;
    private TextView goodsPayText;
    private TextView goodsServiceAreaText;
    /**
     * Read from the "EXTRA_DATA" intent extra in initData; every later method dereferences it, so
     * the extra must be present when the screen starts.
     */
    private GoodsInfo goodsInfo;
    /**
     * Units bought; the add and decrease methods keep it between 1 and 12 for SWBY goods and
     * between 1 and 7 for BTTC goods, and it is sent with every promotion, pre-calculation and
     * order request.
     */
    private int quantity = 1;
    private ImageView goodsSubButton;
    private ImageView goodsPlusButton;
    private WeiXinPay weiXinPay;
    /**
     * Empty when no coupon is chosen; set from the coupon result in onActivityResult and cleared
     * before each new purchase, and being non-empty makes payment ask for confirmation first.
     */
    private String promotionCode; //优惠码
    private AliPay aliPay;
    private PayPalPay payPalPay;
    private RelativeLayout goodsIconLayout;
    private View buyQuantityLayout;
    /**
     * Only one payment dialog is kept; showPurchaseDialog dismisses this one before replacing it.
     */
    private Dialog promotionDialog;
    /**
     * Last result of queryPromotionForGoods, or null after its failure; reused when the dialog is
     * reopened after a coupon is chosen.
     */
    private CustPromotionVo custPromotion;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.title_goods_detail);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        PaygManager.queryUserInfo();

        // A missing extra leaves goodsInfo null and the next line throws.
        goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("EXTRA_DATA");
        AppLogger.traceMsg(goodsInfo.toString());
        goodsNameText.setText(goodsInfo.getGoodsName());
        // The formatted price is split by position: the first character is shown as the currency
        // symbol and the rest as the number, so a result of "$12.00" shows "$" and "12.00". The
        // formatter must return at least one character.
        String str = BalanceFormatter.formatBalance(goodsInfo.getGoodsPrice(), goodsInfo.getCurrencyType());

        goodsPriceText.setTypeface(FontCache.getHomeNumberTypeface());
        goodsPriceText.setText(str.substring(1, str.length()));

        currencyPriceText.setTypeface(FontCache.getHomeNumberTypeface());
        currencyPriceText.setText(str.substring(0, 1));

        // The category code picks the icon and quantity label: BTTC uses the day label, SWBY the
        // month label and shows the quantity controls, LLTC shows the short data size instead, and
        // any other code hides the data size view.
        if ("BTTC".equalsIgnoreCase(goodsInfo.getCategoryCode())) {
            goodsIconLayout.setBackgroundResource(R.mipmap.pay_by_day);
            buyQuantityLayout.setVisibility(View.GONE);
            buyQuantityText.setText(R.string.select_amount_days);
        } else if ("SWBY".equalsIgnoreCase(goodsInfo.getCategoryCode())) {
            goodsIconLayout.setBackgroundResource(R.mipmap.pay_by_month);
            buyQuantityLayout.setVisibility(View.VISIBLE);
            buyQuantityText.setText(R.string.select_amount_months);
        } else if ("LLTC".equalsIgnoreCase(goodsInfo.getCategoryCode())) {
            goodsIconLayout.setBackgroundResource(R.mipmap.pay_by_flow);
            goodsDataText.setText(FlowSizeFormatter.formatDataSizeShort(goodsInfo.getFlowByte()));
            goodsDataText.setTypeface(FontCache.getHomeNumberTypeface());
            goodsDataText.setVisibility(View.VISIBLE);
            buyQuantityLayout.setVisibility(View.GONE);
        } else {
            goodsDataText.setVisibility(View.GONE);
        }

        // Payment helpers are created here and released in onDestroy.
        aliPay = new AliPay(this);
        payPalPay = new PayPalPay(this);
        weiXinPay = new WeiXinPay(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so the total, count and minus-button image match the current
        // quantity.
        refreshPriceAndQuantity();

        // The description is rendered as HTML; an empty one clears the view instead of leaving old
        // text.
        if (!TextUtils.isEmpty(goodsInfo.getAttrMap().getPkDesc())) {
            AppLogger.infoMsgWithTag(TAG, "mGoodsInfo.getAttrMap().getPkDesc():" + goodsInfo.getAttrMap().getPkDesc());
            goodsDescribeText.setText(Html.fromHtml(goodsInfo.getAttrMap().getPkDesc()));
        } else {
            goodsDescribeText.setText("");
        }
    }

    @Override
    protected void initEvent() {
        goodsPayText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Purchases need a logged-in user; otherwise a toast asks the user to reopen the
                // screen and no promotion query or event report is made.
                if (!UserInfo.getInstance().isLoggedIn()) {
                    ToastUtil.showLongToast("账号信息异常，请重新从全球上网入口打开。");
                    return;
                }

                ReportUtil.reportEvent(GoodsDetailActivity.this, "buySuccess", goodsInfo.getGoodsName());
                submitPurchase();
            }
        });


        goodsSubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only SWBY and BTTC goods change quantity; for any other category the minus and
                // plus buttons do nothing.
                if (goodsInfo.getCategoryCode().equals("SWBY")) {
                    decreaseMonthQuantity();
                } else if (goodsInfo.getCategoryCode().equals("BTTC")) {
                    decreaseDayQuantity();
                }
            }
        });

        goodsPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsInfo.getCategoryCode().equals("SWBY")) {
                    addMonthQuantity();
                } else if (goodsInfo.getCategoryCode().equals("BTTC")) {
                    addDayQuantity();
                }
            }
        });
    }

    private void addMonthQuantity() {
        //包月购买数量不能超过月限制
        if (quantity < 12) {
            MtaTracker.trackEvent(this, "event143", goodsInfo.getGoodsId());
            quantity++;
            refreshPriceAndQuantity();
        } else {
            ToastUtil.showLongToastRes(R.string.max_quantity_bao_yue_tip);
        } 
    }

    private void addDayQuantity() {
        //包天购买数量不能超过周限制
        if (quantity < 7) {
            MtaTracker.trackEvent(this, "event143", goodsInfo.getGoodsId());
            quantity++;
            refreshPriceAndQuantity();
        } else {
            ToastUtil.showLongToastRes(R.string.max_quantity_bao_tian_tip);
        }
    }

    private void decreaseMonthQuantity() {
        // Quantity never drops below 1; at 1 the tap is ignored, and refreshPriceAndQuantity
        // already shows the disabled minus image there.
        if (quantity > 1) {
            quantity--;
            refreshPriceAndQuantity();
        }
    }

    private void decreaseDayQuantity() {
        if (quantity > 1) {
            quantity--;
            refreshPriceAndQuantity();
        }
    }

    /**
     * Builds a one-item goods list with the current quantity and asks the server for the
     * customer's usable promotions. Success and failure both open the payment dialog, failure with
     * null promotions, so the user can still pay without a coupon.
     */
    public void queryPromotionForGoods() {
        List<GoodsListBean2> array = new ArrayList<>();
        GoodsListBean2 promotion = new GoodsListBean2();
        promotion.setGoodsId(goodsInfo.getGoodsId());
        promotion.setQuanity(quantity);

        // BUYDIYPKG goods also carry their data size, cast to long, and their ISO2 country list in
        // the request.
        if ("BUYDIYPKG".equals(goodsInfo.getGoodsType())) {
            promotion.setFlowSize((long) goodsInfo.getFlowByte());
            promotion.setMccList(goodsInfo.getIso2List());
        }

        array.add(promotion);

        QueryCustPromotionByGoodsRequest request = new QueryCustPromotionByGoodsRequest();
        request.setGoodsList(array);

        CloudApi.getInstance()
                .queryCustPromotionByGoods(request)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .subscribe(new ProgressSubscriber<BaseResponseData2<CustPromotionVo>>(mBaseActivity) {

                    @Override
                    protected void _onNext(BaseResponseData2<CustPromotionVo> response) {
                        handlePromotionResponse(response);
                    }

                    protected void handlePromotionResponse(BaseResponseData2<CustPromotionVo> response) {
                        custPromotion = response.getData();
                        showPurchaseDialog(custPromotion, null);
                    }

                    @Override
                    protected void _onError(String code, String msg) {
                        AppLogger.errorMsg("queryCustPromotionByGoods _onError:"+code+","+msg);
                        ToastUtil.showToast("网络异常，查询使用优惠券信息失败");
                        // Cleared so a reopened dialog does not show promotions from an earlier
                        // query.
                        custPromotion = null;
                        showPurchaseDialog(custPromotion, null);
                    }
                });
    }

    /**
     * Opens the payment dialog with the promotion list, an optional chosen-coupon display and the
     * undiscounted total joined from the currency and payment views. buyTime stays empty for
     * categories other than BTTC and SWBY; quantity 3 on SWBY formats buy_quantity with "3"
     * followed by the month string.
     */
    private void showPurchaseDialog(CustPromotionVo custPromotion, PromotionDisplay promotionDisplay) {
        String buyTime = "";
        if ("BTTC".equalsIgnoreCase(goodsInfo.getCategoryCode())) {
            buyTime = String.format(getString(R.string.buy_quantity), quantity + getString(R.string.day));
        } else if ("SWBY".equalsIgnoreCase(goodsInfo.getCategoryCode())) {
            buyTime = String.format(getString(R.string.buy_quantity), quantity + getString(R.string.month));
        }
        // Dismiss is wrapped in try/catch so a failure closing the old dialog does not stop the
        // new one from being shown.
        if (promotionDialog != null) {
            try {
                if (promotionDialog.isShowing()) {
                    promotionDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        promotionDialog = DialogUtils.showPaymentDialog(mBaseActivity, custPromotion, promotionDisplay, goodsInfo, quantity, buyTime, currencyText.getText().toString() + goodsNeedPaymentText.getText(), new DialogUtils.PaymentCallback() {
            @Override
            public void onPaymentSelected(final int paymentType) {
                // With a coupon chosen, a confirmation dialog comes first: cancel does nothing, so
                // no order is made, and confirm calls payByChannel. Without a coupon payment
                // starts at once.
                if (!TextUtils.isEmpty(promotionCode)) {
                    SwitchDialogBuilder useCouponBuilder = new SwitchDialogBuilder()
                            .setTitle("")
                            .setMsg(getString(R.string.sure_use_coupon))
                            .setPositiveText(getString(R.string.confirm))
                            .setNegativeText(getString(R.string.cancel))
                            .setNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payByChannel(paymentType);
                                }
                            });
                    // The confirmation cannot be dismissed by touching outside it, so the user
                    // must pick confirm or cancel.
                    DialogUtils.showLinkTextQaDialog(mBaseActivity, useCouponBuilder).setCanceledOnTouchOutside(false);
                } else {
                    payByChannel(paymentType);
                }
            }

        });
    }

    /**
     * Maps the dialog's payment type to a presenter call with the quantity and current promotion
     * code: 3 pays through AliPay, 0 creates an order paid from "ACCOUNT_AMOUNT", 2 pays through
     * WeiXinPay, and any other value starts nothing.
     */
    private void payByChannel(int paymentType) {
        switch (paymentType) {
            case 3:
                AppLogger.infoMsgWithTag(TAG, "mGoodsInfo = " + goodsInfo.getGoodsId() + " id " + goodsInfo.getGoodsId() + " mQuantity " + quantity);
                mPresenter.payByAli(aliPay, goodsInfo, quantity, promotionCode);
                break;
            case 0:
                mPresenter.createDSDSOrder(goodsInfo.getGoodsId(), quantity, goodsInfo.getCurrencyType(), "ACCOUNT_AMOUNT", promotionCode);
                break;
            case 2:
                mPresenter.payByWeiXin(weiXinPay, goodsInfo, quantity, promotionCode);
                break;
        }
    }

    private void submitPurchase() {
        MtaTracker.trackEvent(this, "event106", goodsInfo.getGoodsName());

        // Clearing the code first makes each purchase start without a coupon, so the dialog never
        // carries over a coupon from an earlier attempt.
        promotionCode = "";
        queryPromotionForGoods();
    }

    /**
     * Multiplies the unit price by quantity and splits the formatted total the same way as
     * initData, e.g. a unit price of 10 at quantity 3 formats 30. The minus button shows its
     * disabled image only at quantity 1.
     */
    private void refreshPriceAndQuantity() {
        goodsBuyCountText.setText(String.valueOf(quantity));
        String str = BalanceFormatter.formatBalance(goodsInfo.getGoodsPrice() * quantity, goodsInfo.getCurrencyType());

        goodsNeedPaymentText.setTypeface(FontCache.getHomeNumberTypeface());
        goodsNeedPaymentText.setText(str.substring(1, str.length()));

        currencyText.setTypeface(FontCache.getHomeNumberTypeface());
        currencyText.setText(str.substring(0, 1));

        if (quantity > 1) {
            goodsSubButton.setImageResource(R.mipmap.wares_details_reduce);
        } else {
            goodsSubButton.setImageResource(R.mipmap.wares_details_reduce_unclickable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 256 with RESULT_OK is handled; any other result leaves the code and
        // dialog as they are.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            final PromotionDisplay promotionDisplay = new PromotionDisplay();
            PromotionVo promotionVo = (PromotionVo) data.getSerializableExtra("extra_coupon_code_data");

            if (promotionVo != null) {
                // P01 and P03 quotas are shown as a percentage with the fraction dropped by the
                // int cast, e.g. 15.5 becomes "15% OFF"; other modes show an amount off with the
                // CNY prefix and two decimals.
                if (promotionVo.getPromotionMode().equals("P01") || promotionVo.getPromotionMode().equals("P03")) {
                    promotionDisplay.setTitle((int) promotionVo.getQuota() + "% OFF");
                } else {
                    promotionDisplay.setTitle(String.format("-%s%s", CurrencyPrefixes.getCurrencyPrefix("CNY"), BalanceFormatter.formatTwoDecimals(promotionVo.getQuota())));
                }
                promotionCode = promotionVo.getPromotionCode();
                promotionDisplay.setPromotionCode(promotionCode);


                // Same one-item goods list as queryPromotionForGoods, here priced in the goods'
                // currency with the chosen promotion code.
                List<GoodsListBean2> array = new ArrayList<>();
                GoodsListBean2 promotion = new GoodsListBean2();
                promotion.setGoodsId(goodsInfo.getGoodsId());
                promotion.setQuanity(quantity);

                if("BUYDIYPKG".equals(goodsInfo.getGoodsType())) {
                    promotion.setFlowSize((long) goodsInfo.getFlowByte());
                    promotion.setMccList(goodsInfo.getIso2List());
                }
                array.add(promotion);

                PreCalcOrderRequest request = new PreCalcOrderRequest();
                request.setGoodsList(array);
                request.setPayCurrencyType(goodsInfo.getCurrencyType());
                request.setPromotionCode(promotionCode);

                CloudApi.getInstance()
                        .preCalcOrder(request)
                        .compose(RxTransformers.getInstance().ioToMainTransformer())
                        .compose(RxTransformers.getInstance().checkResultTransformer())
                        .subscribe(new ProgressSubscriber<BaseResponseData2<PreCalcOrderVo>>(mBaseActivity) {

                            @Override
                            protected void _onNext(BaseResponseData2<PreCalcOrderVo> response) {
                                handlePreCalcResponse(response);
                            }

                            protected void handlePreCalcResponse(BaseResponseData2<PreCalcOrderVo> response) {
                                // The returned pay price is divided by 100.0 before formatting,
                                // e.g. 1250 becomes 12.5 and is shown with two decimals after the
                                // prefix of the returned pay currency; the result becomes the
                                // coupon display's subtitle.
                                String str = String.format("%s%s",
                                        CurrencyPrefixes.getCurrencyPrefix(response.getData().getPayCurrencyType()),
                                        BalanceFormatter.formatTwoDecimals(response.getData().getPayPrice() / 100.0d));

                                promotionDisplay.setSubtitle(str);
                                showPurchaseDialog(custPromotion, promotionDisplay);
                            }

                            @Override
                            protected void _onError(String code, String msg) {
                                AppLogger.errorMsg("queryCustPromotionByGoods _onError:"+code+","+msg);
                                ToastUtil.showToast("网络异常，查询使用优惠券信息失败");
                                // On failure the dialog reopens without the coupon display, while
                                // promotionCode still holds the chosen code.
                                showPurchaseDialog(custPromotion, null);
                            }
                        });
            } else {
                // A RESULT_OK without a coupon clears the code and queries promotions again, which
                // reopens the dialog.
                promotionCode = "";
                queryPromotionForGoods();
            }
        }
    }

    @Override
    protected void initView() {
        // Views bound here are used by initData, onResume and refreshPriceAndQuantity, so they
        // must be found before those run.
        goodsIconLayout = findViewById(R.id.goods_icon);
        goodsNameText = findViewById(R.id.goods_name);
        goodsDataText = findViewById(R.id.goods_data);
        goodsPriceText = findViewById(R.id.goods_price);
        currencyPriceText = findViewById(R.id.currency_price);
        goodsBuyCountText = findViewById(R.id.goods_buy_count);
        goodsDescribeText = findViewById(R.id.goods_describe);
        goodsServiceAreaText = findViewById(R.id.goods_service_area);
        goodsNeedPaymentText = findViewById(R.id.goods_need_payment);
        currencyText = findViewById(R.id.currency);
        buyQuantityText = findViewById(R.id.buy_quantity);

        goodsPayText = findViewById(R.id.goods_pay);
        goodsPayText.setTypeface(FontCache.getHomeNumberTypeface());
        goodsSubButton = findViewById(R.id.goods_sub);
        goodsPlusButton = findViewById(R.id.goods_plus);
        buyQuantityLayout = findViewById(R.id.re_buy_quantity);
    }

    @Override
    protected void initInject() {
        // Keeps an existing presenter rather than creating a second one.
        if (this.mPresenter == null) {
            this.mPresenter = new TradeDetailPresenter(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // weiXinPay is set to null after cleanup; aliPay is cleaned but keeps its reference.
        if (weiXinPay != null) {
            weiXinPay.cleanWx();
            weiXinPay = null;
        }
        if (aliPay != null) {
            aliPay.cleanAliPay();
        }
    }

    /**
     * A created order goes to an order-relation check first; only that check opens the result
     * screen.
     */
    @Override
    public void onOrderCreated(CreateDSDSOrderFb.DataBean response) {
        queryOrderRelation(response);
    }

    /**
     * Opens TradeDetailActivity with the order, goods name and success flag, then closes
     * OverseasFlowActivity, CountryListActivity and this screen, removing them from the back
     * stack.
     */
    private void goToTradeDetail(CreateDSDSOrderFb.DataBean response, boolean bResult) {
        Intent intent = new Intent(GoodsDetailActivity.this, TradeDetailActivity.class);
        intent.putExtra("EXTRA_DATA", response);
        intent.putExtra("EXTRA_GOODS_NAME", goodsInfo.getGoodsName());
        intent.putExtra("EXTRA_ORDER_SUCCESS", bResult);
		startActivity(intent);

		ActivityStack.getInstance().finishActivityByClass(OverseasFlowActivity.class);
        ActivityStack.getInstance().finishActivityByClass(CountryListActivity.class);

        finish();
            
    }

    /**
     * Queries the order relations for the created order by its order SN, with a new stream number,
     * the partner code, the stored user id and the locale tag; the subscription lasts until this
     * screen is destroyed. The order counts as successful only when the reply holds a non-empty
     * list with a non-null first entry; an empty reply or an error still opens the result screen,
     * with the flag false.
     */
    private void queryOrderRelation(final CreateDSDSOrderFb.DataBean response) {
        AppLogger.infoMsgWithTag(TAG, "getOrderRelationByOrder = " + response.toString());

        OrderRelationByOrderParam param = new OrderRelationByOrderParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setOrderSN(response.getOrderSN());

        AppLogger.traceMsgWithTag(TAG, param);

        CloudApi.getInstance()
                .queryOrderRelation(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).<OrderRelationByOrderFb>untilDestroy())
                .subscribe(new ProgressSubscriber<OrderRelationByOrderFb>(mBaseActivity) {

                    @Override
                    protected void _onNext(OrderRelationByOrderFb relation) {
                        handleOrderRelation(relation);
                    }

                    protected void handleOrderRelation(OrderRelationByOrderFb relation) {
                        AppLogger.infoMsgWithTag(TAG, "getOrderRelationByOrder OrderRelationByOrderFb " + relation);

                        if (relation != null && relation.getData() != null && relation.getData().size() >0 && relation.getData().get(0) != null) {
                            // A failure starting UpdateService is caught so navigation to the
                            // result screen still happens.
                            try {
                                startService(new Intent(CloudsimApp.getAppContext(), UpdateService.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //返回数据不为空才算成功
                            goToTradeDetail(response, true);
                            
                        } else {
                            //返回数据为空，算失败
                            AppLogger.infoMsgWithTag(TAG,"getOrderRelationByOrder do not have order!" + relation);
                            goToTradeDetail(response, false);
                        }
                    }

                    @Override
                    protected void _onError(String code, String msg) {
                        //请求出错，算失败
                        AppLogger.infoMsgWithTag(TAG,"getOrderRelationByOrder _onError " + code +" "+msg);
                        goToTradeDetail(response, false);
                    }
        });
    }


}
