/*
 * Runs the Home tab for a HomeActivity. initView finds the views, initData registers with EventBus
 * and starts the H5 page, goods and banner queries, and initEvent routes button presses to
 * HomeActivity's startConnect and stopConnect. After that, EventBus events delivered on the main
 * thread drive the connect button (setUpView), and onResume re-reads SimManager's state. goodsName
 * holds the last shown package name so the setBannerTips event can restore it. onDestroyView
 * unregisters from EventBus and destroys the web view.
 */
package com.ixvonia.cloudsim.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.ServerApiConst;
import com.ixvonia.cloudsim.constant.ixvoniaConstants;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.notify.JsApiEventData;
import com.ixvonia.cloudsim.notify.NotifyType;
import com.ixvonia.cloudsim.service.HomeGoodsInfo;
import com.ixvonia.cloudsim.service.simservice.CloudSimState;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.simservice.ConnService;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.GoodsListBean;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.QueryUsingGoodsFromDsdsFb2;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.QueryUsingGoodsFromDsdsParam;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.JsBridge;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.view.banner.BannerAdapter;
import com.ixvonia.cloudsim.view.banner.BannerViewPager;
import com.ixvonia.cloudsim.view.banner.IndicatorView;
import com.ixvonia.cloudsim.view.setupview.SetUpView2;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

/**
 * The Home tab: the connect button (SetUpView2) driven by ConnService's events, the package in
 * use, the banners and the H5 home page (ServerApiConst.WEBVIEW_BASE_URL with JsBridge).
 */
public class HomeTabFragment extends BaseFragment {
    private static final String TAG = "HomeTabFragment";
    /**
     * Advert position of the home banners (QueryBannerDataParm.position_code).
     */
    private static final String BANNER_POSITION_HOME = "HOME";

    private SetUpView2 setUpView;
    private BannerViewPager bannerPager;
    private IndicatorView bannerIndicator;
    /**
     * Set to null in onDestroyView; callJs checks for null, so it does nothing once the view is
     * gone.
     */
    private DWebView webView;
    /**
     * Starts empty and is replaced in initData by the no-package text until queryUsingGoods or a
     * HomeGoodsInfo event supplies a name.
     */
    private String goodsName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.home_tab_home;
    }

    @Override
    protected void initView(View view) {
        setUpView = view.findViewById(R.id.home_setup_view);
        bannerPager = view.findViewById(R.id.home_banner_pager);
        bannerIndicator = view.findViewById(R.id.home_banner_indicator);
        webView = view.findViewById(R.id.home_web_view);
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroyView; the onEventMainThread methods get their
        // events on the main thread through EventBus's method-name convention.
        EventBus.getDefault().register(this);
        goodsName = getString(R.string.home_ui_no_package);
        setUpView.setBeforeConnectName(goodsName);
        loadHomePage();
        queryUsingGoods();
        queryBanners();
    }

    @Override
    protected void initEvent() {
        // mActivity is cast to HomeActivity, so hosting this fragment in any other activity throws
        // ClassCastException on the first click.
        setUpView.setConnectButtonOnclickListener(new SetUpView2.ClickFilter() {
            @Override
            public boolean isClickAllowed(View v) {
                return ((HomeActivity) mActivity).startConnect();
            }
        });
        // One filter serves both the cancel and the disconnect buttons, so each calls stopConnect.
        SetUpView2.ClickFilter stopFilter = new SetUpView2.ClickFilter() {
            @Override
            public boolean isClickAllowed(View v) {
                return ((HomeActivity) mActivity).stopConnect();
            }
        };
        setUpView.setCancelConnectButtonOnclickListener(stopFilter);
        setUpView.setDisconnectButtonOnclickListener(stopFilter);
        bannerPager.setOnItemClickListener(new BannerViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(BannerViewPager pager, View convertView, int position) {
                // showBanners stores each banner's link as its view tag; a banner without a link
                // passes null.
                Object link = convertView.getTag();
                ((HomeActivity) mActivity).openTarget(link == null ? null : link.toString());
            }
        });
        bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bannerIndicator.setCurIndex(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the button matches SimManager's current state, whatever events
        // arrived before.
        refreshState();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        setUpView.close();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows the state the connection is in now (e.g. after coming back to the screen).
     */
    private void refreshState() {
        int state = SimManager.getInstance().getSimState().getState();
        ConnService connService = ConnManager.getInstance().getConnService();
        // State 3 jumps straight to connected. State 2 starts the rotate animation only when
        // getAction() is 0, then shows ConnService's percent if the service exists. Any other
        // state resets the button only when getAction() is 0 and getState() is not 0; for example,
        // state 4 with view state 2 resets, while state 1 with view state 0 is left alone.
        if (state == 3) {
            setUpView.resetConnected();
        } else if (state == 2) {
            if (setUpView.getAction() == 0) {
                setUpView.resetAndStartRotateAnimator();
            }
            if (connService != null) {
                setUpView.setProgress(connService.getDisplayPercent());
            }
        } else if (setUpView.getAction() == 0 && setUpView.getState() != 0) {
            setUpView.resetUnConnect();
        }
    }

    private void showConnected() {
        // When getAction() is 1, completeConnect finishes the running animation; otherwise
        // resetConnected sets the connected look at once.
        if (setUpView.getAction() == 1) {
            setUpView.completeConnect();
        } else {
            setUpView.resetConnected();
        }
    }

    private void showStoppedIfOff() {
        int state = SimManager.getInstance().getSimState().getState();
        // An error arriving while the SIM is turning on (2) or on (3) only shows its toast and
        // leaves the button alone.
        if (state != 2 && state != 3) {
            setUpView.resetUnConnect();
        }
    }

    /**
     * ConnService's dialog events: progress, success, errors and tips.
     */
    public void onEventMainThread(NotifyType notifyType) {
        // Only dialog-type notifications concern this screen; every other type is ignored.
        if (notifyType.getType() != NotifyType.NOTIFY_TYPE_DIALOG) {
            return;
        }
        AppLogger.infoMsgWithTag(TAG, "onEventMainThread " + notifyType);
        switch (notifyType.getID()) {
            case NotifyType.PERCENT_SHOW:
                // Starts the linear animator only when getAction() is 0, then applies the percent
                // on each event.
                if (setUpView.getAction() == 0) {
                    setUpView.resetAndStartLinearAnimator();
                }
                setUpView.setProgress(notifyType.getPercent());
                break;
            case NotifyType.CONNECT_SUC_SHOW:
                showConnected();
                break;
            case NotifyType.NORMAL_ERROR:
            case NotifyType.STOP_ERROR:
            case NotifyType.STOP_TIPS_SHOW:
                // The three error and stop cases share one path: a toast when there is text, then
                // a reset only if the SIM is off.
                if (!TextUtils.isEmpty(notifyType.getMsgContent())) {
                    ToastUtil.showLongToast(notifyType.getMsgContent());
                }
                showStoppedIfOff();
                break;
            case NotifyType.CLEAR_STOP_PERCENT0:
                setUpView.resetUnConnect();
                break;
            default:
                break;
        }
    }

    /**
     * SimManager's state: 1 off, 2 turning on, 3 on.
     */
    public void onEventMainThread(CloudSimState simState) {
        AppLogger.infoMsgWithTag(TAG, "onEventMainThread CloudSimState " + simState.getState());
        switch (simState.getState()) {
            case 1:
                setUpView.resetUnConnect();
                break;
            // Turning on starts both the linear animator (when getAction() is 0) and the rotation.
            case 2:
                if (setUpView.getAction() == 0) {
                    setUpView.resetAndStartLinearAnimator();
                }
                setUpView.startRotate();
                break;
            case 3:
                showConnected();
                // Re-queries the goods once connected so the name shows the package actually in
                // use. States 4 and 5 fall to default and leave the button unchanged.
                queryUsingGoods();
                break;
            default:
                break;
        }
    }

    /**
     * UpdateService's package in use.
     */
    public void onEventMainThread(HomeGoodsInfo homeGoodsInfo) {
        // getCurrentGoodForShow may be null; showGoods then falls back to the no-package text.
        showGoods(homeGoodsInfo.getCurrentGoodForShow());
    }

    public void onEventMainThread(JsApiEventData event) {
        if (event.getType() == 8) {
            // the connect button's state for the H5 page
            callJs(event.getTypeName());
        } else if (event.getType() == 2 && "setBannerTips".equals(event.getTypeName())) {
            // Writes the stored goodsName back as the pre-connect label.
            setUpView.setBeforeConnectName(goodsName);
        }
    }

    private void callJs(String method) {
        if (webView == null || TextUtils.isEmpty(method)) {
            return;
        }
        // Calls the page handler with no arguments; its return value is only logged.
        webView.callHandler(method, new Object[]{}, new OnReturnValue() {
            @Override
            public void onValue(Object retValue) {
                AppLogger.traceMsgWithTag(TAG, "js return " + retValue);
            }
        });
    }

    /**
     * The H5 home page, with the deep-link parameters the app was started with.
     */
    private void loadHomePage() {
        // With no base URL the web view is hidden and never set up, but webView stays non-null.
        if (TextUtils.isEmpty(ServerApiConst.WEBVIEW_BASE_URL)) {
            webView.setVisibility(View.GONE);
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // JsBridge is registered with a null namespace, so its methods appear to the page without
        // a prefix.
        webView.addJavascriptObject(new JsBridge(), null);
        Uri.Builder builder = Uri.parse(ServerApiConst.WEBVIEW_BASE_URL).buildUpon();
        Intent intent = mActivity.getIntent();
        // Only these six intent extras are copied, and missing or empty ones are skipped. For
        // example, an intent carrying only the goods-id extra "g1" gives the base URL plus one
        // query parameter, and Uri.Builder URL-encodes the value.
        String[] keys = {ixvoniaConstants.DL_KEY_FROM, ixvoniaConstants.DL_KEY_TO, ixvoniaConstants.DL_KEY_IMG_URL,
                ixvoniaConstants.DL_KEY_WEB_URL, ixvoniaConstants.DL_KEY_GOOD_ID, ixvoniaConstants.DL_KEY_PARAM};
        for (String key : keys) {
            String value = intent.getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                builder.appendQueryParameter(key, value);
            }
        }
        String url = builder.build().toString();
        AppLogger.infoMsgWithTag(TAG, "loadHomePage " + url);
        webView.loadUrl(url);
    }

    private void showGoods(GoodsListBean goods) {
        // Runs from network and event callbacks, so it returns when the fragment is detached or
        // the view is not set up.
        if (!isAdded() || setUpView == null) {
            return;
        }
        // A null goods entry or an empty name gives the no-package text; both the pre-connect
        // label and the current name are set.
        goodsName = goods != null && !TextUtils.isEmpty(goods.getGoodsName())
                ? goods.getGoodsName() : getString(R.string.home_ui_no_package);
        setUpView.setBeforeConnectName(goodsName);
        setUpView.setName(goodsName);
    }

    /**
     * The package in use: the using order is looked up in this country's list, then in the others.
     */
    private void queryUsingGoods() {
        QueryUsingGoodsFromDsdsParam param = new QueryUsingGoodsFromDsdsParam();
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
        // The country code is upper-cased here; queryBanners passes the same value unchanged.
        param.setIso2(HomeActivity.currentIso2.toUpperCase());
        param.setTerminalType("DSDS");
        param.setSendAccumulateFlow(true);
        HomeActivity.query(CloudApi.getInstance().queryUsingGoodsFromDsds(param),
                new HomeActivity.QuerySubscriber<QueryUsingGoodsFromDsdsFb2>(TAG, "queryUsingGoodsFromDsds") {
                    @Override
                    protected void _onNext(QueryUsingGoodsFromDsdsFb2 fb) {
                        QueryUsingGoodsFromDsdsFb2.DataBean data = fb.getData();
                        if (data == null) {
                            return;
                        }
                        String orderId = data.getUsingOrderRelationId();
                        // Searches this country's list first, then the others. For example, if the
                        // using id "R2" appears only in the other list, that entry is shown; if it
                        // is in neither, showGoods(null) shows the no-package text.
                        GoodsListBean goods = findGoods(data.getCurrentIso2GoodsList(), orderId);
                        if (goods == null) {
                            goods = findGoods(data.getOtherIso2GoodsList(), orderId);
                        }
                        showGoods(goods);
                    }
                });
    }

    private static GoodsListBean findGoods(List<GoodsListBean> list, String orderRelationId) {
        // Returns null for a null list or an empty id, so a missing using order shows the
        // no-package text.
        if (list == null || TextUtils.isEmpty(orderRelationId)) {
            return null;
        }
        for (GoodsListBean goods : list) {
            // The receiver is the non-empty id, so an entry whose own id is null just fails to
            // match.
            if (orderRelationId.equals(goods.getOrderRelationId())) {
                return goods;
            }
        }
        return null;
    }

    private void queryBanners() {
        QueryBannerDataParm param = new QueryBannerDataParm();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setMvno_code(AccessParamConst.MVNO_CODE);
        param.setPosition_code(BANNER_POSITION_HOME);
        param.setRegion_code(HomeActivity.currentIso2);
        param.setOrg_code(UserInfo.getInstance().getOrgCode());
        // Runs the request on IO and delivers on the main thread, then passes the result through
        // the banner result check before _onNext.
        CloudApi.getInstance().queryBannerData(param)
                .compose(RxTransformers.getInstance().<QueryBannerDataFb>ioToMainTransformer())
                .compose(RxTransformers.getInstance().<QueryBannerDataFb>checkBannerResultTransformer())
                .subscribe(new HomeActivity.QuerySubscriber<QueryBannerDataFb>(TAG, "queryBannerData") {
                    @Override
                    protected void _onNext(QueryBannerDataFb fb) {
                        // The answer may arrive after the fragment is detached, so banners are
                        // shown only while it is added.
                        if (isAdded()) {
                            showBanners(fb.getData());
                        }
                    }
                });
    }

    private void showBanners(List<QueryBannerDataFb.BannerBean> list) {
        // A null list is treated as empty, which hides both the pager and the indicator.
        final List<QueryBannerDataFb.BannerBean> banners = list == null
                ? new ArrayList<QueryBannerDataFb.BannerBean>() : list;
        if (banners.isEmpty()) {
            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(mActivity);
        bannerPager.setAdapter(new BannerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public View getView(int position, View convertView) {
                QueryBannerDataFb.BannerBean banner = banners.get(position);
                // Inflates a new view on every call and ignores convertView; the tag carries the
                // link that the click listener reads.
                View view = inflater.inflate(R.layout.home_item_banner, null);
                ((TextView) view.findViewById(R.id.home_banner_title)).setText(banner.getTitle());
                view.setTag(banner.getLinkUrl());
                return view;
            }
        });
        bannerPager.setVisibility(View.VISIBLE);
        // The indicator and autorun need more than one banner: one banner shows with neither,
        // while three show an indicator of size 3 at index 0 and scroll on their own.
        bannerIndicator.setVisibility(banners.size() > 1 ? View.VISIBLE : View.GONE);
        bannerIndicator.setMaxSize(banners.size());
        bannerIndicator.setCurIndex(0);
        bannerPager.setAutorun(banners.size() > 1);
    }
}
