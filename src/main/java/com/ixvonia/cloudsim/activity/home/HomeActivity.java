/*
 * Builds the tabbed home screen and acts as the hub for H5, push and connection-service events.
 * onCreate fills a ViewPager with three tab fragments and registers on the default EventBus. It
 * then starts three independent server queries (push registration, version check, coupon offer)
 * and routes any action code in the launch intent; onNewIntent repeats the routing for later
 * intents. Every server call goes through the static query helper, which chains RxTransformers'
 * io-to-main and result-check transformers before a QuerySubscriber receives the response.
 * onDestroy releases the EventBus registration, the ActivityStack entry and the message dialog.
 */
package com.ixvonia.cloudsim.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.base.ucloud.HomeTabItem;
import com.base.ucloud.SupportActivity;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ErrorMappingSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.notify.JsApiEventData;
import com.ixvonia.cloudsim.notify.OrderToChoose;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.simservice.ConnService;
import com.ixvonia.cloudsim.ui.commonservice.SettingsActivity;
import com.ixvonia.cloudsim.ui.feedback.FeedBackActivity;
import com.ixvonia.cloudsim.ui.helpcenter.HelpCenterActivity;
import com.ixvonia.cloudsim.ui.home.AddMiPushFb;
import com.ixvonia.cloudsim.ui.home.AddMiPushParam;
import com.ixvonia.cloudsim.ui.home.HomePagerAdapter;
import com.ixvonia.cloudsim.ui.home.HomeTabFragment;
import com.ixvonia.cloudsim.ui.home.MeTabFragment;
import com.ixvonia.cloudsim.ui.home.MiPushAppInfoData;
import com.ixvonia.cloudsim.ui.home.QueryCouponFb;
import com.ixvonia.cloudsim.ui.home.QueryCouponParam;
import com.ixvonia.cloudsim.ui.home.ShopTabFragment;
import com.ixvonia.cloudsim.ui.home.UpdateApiFb;
import com.ixvonia.cloudsim.ui.home.UpdateApiParam;
import com.ixvonia.cloudsim.ui.jumphandler.JumpHelper;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.ui.personal.balance.RechargeActivity;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.PurchaseHistoryActivity;
import com.ixvonia.cloudsim.ui.shop.detail.GoodsDetailActivity;
import com.ixvonia.cloudsim.ui.shop.detail.GoodsInfo;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import io.reactivex.Flowable;

/**
 * Home screen with the tabs Home, Shop and Me (HomePagerAdapter). At start it registers for push,
 * checks for a new version and for an offer pop-up, and routes an action code that came along
 * (JumpHelper). It handles the JsApiEventData events of the H5 pages and the coupon page; the Home
 * tab handles the connection events itself.
 */
public class HomeActivity extends SupportActivity {
    private static final String TAG = "HomeActivity";

    /**
     * Country (ISO2) the home data is for; UpdateService reads it for the using-goods query.
     */
    public static String currentIso2 = "";

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private final List<HomeTabItem> tabFragments = new ArrayList<>();
    private AlertDialog messageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.infoMsgWithTag(TAG, "onCreate");
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_home);
        String iso2 = UserInfo.getInstance().getIso2();
        if (!TextUtils.isEmpty(iso2)) {
            // Only a non-empty ISO2 overwrites the static field, so a value set by an earlier
            // HomeActivity survives when UserInfo has none. Because it is static, it outlives this
            // instance.
            currentIso2 = iso2;
        }

        viewPager = findViewById(R.id.home_view_pager);
        tabStrip = findViewById(R.id.home_tab_strip);
        tabFragments.add(new HomeTabFragment());
        tabFragments.add(new ShopTabFragment());
        tabFragments.add(new MeTabFragment());
        // A limit of size minus one (2 for three tabs) keeps every tab's fragment alive, so no tab
        // is rebuilt when swiping from Home to Me and back.
        viewPager.setOffscreenPageLimit(tabFragments.size() - 1);
        final HomePagerAdapter pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), tabFragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The chosen tab shows its selected icon
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The adapter records the selected position, and notifyDataSetChanged makes the
                // strip redraw its tabs so the selected icon moves.
                pagerAdapter.setCurrentPosition(position);
                tabStrip.notifyDataSetChanged();
            }
        });

        // Registering before initPush means a registration id posted as JsApiEventData type 3
        // after the push start can reach onEventMainThread and be reported.
        EventBus.getDefault().register(this);
        initPush();
        checkVersion();
        queryCoupon();
        // Routing runs last, after the tabs, the EventBus registration and the queries are set up,
        // so the opened screen sits on top of a complete home screen.
        handleLaunchExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent, and the action code in it is
        // routed the same way onCreate routes the first one.
        setIntent(intent);
        handleLaunchExtras(intent);
    }

    @Override
    protected void onDestroy() {
        // Each step undoes one made in onCreate or showMessage; dismissing a still-showing dialog
        // before super.onDestroy keeps it from outliving its window.
        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * An action code from JumpHandlerActivity (through FirstActivity) opens its screen.
     */
    private void handleLaunchExtras(Intent intent) {
        // An action code of 0 means the intent carries no jump, so a plain launch or an intent
        // without extras opens no further screen.
        if (intent != null && JumpHelper.getAction(intent) != 0) {
            JumpHelper.routeByAction(intent, this);
        }
    }

    /**
     * Starts the connection as the connect button does; false when the connection service is not
     * bound yet (getConnService then starts binding). The start runs after the current message, so
     * the button shows connecting before the service's first answer arrives.
     */
    public boolean startConnect() {
        final ConnService connService = ConnManager.getInstance().getConnService();
        if (connService == null) {
            AppLogger.infoMsgWithTag(TAG, "startConnect ConnService not bound");
            ToastUtil.showToastRes(R.string.home_ui_service_not_ready);
            return false;
        }
        CloudsimApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                connService.startConnectFromClick();
            }
        });
        return true;
    }

    /**
     * Same as startConnect for the stop action, but an unbound service only logs (no toast) and
     * returns false.
     */
    public boolean stopConnect() {
        final ConnService connService = ConnManager.getInstance().getConnService();
        if (connService == null) {
            AppLogger.infoMsgWithTag(TAG, "stopConnect ConnService not bound");
            return false;
        }
        CloudsimApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                connService.stopConnectFromClick();
            }
        });
        return true;
    }

    /**
     * Opens a banner or H5 target: a web address in the help-centre web page, else a native page
     * name.
     */
    public void openTarget(String target) {
        if (TextUtils.isEmpty(target)) {
            return;
        }
        if (target.startsWith("http://") || target.startsWith("https://")) {
            Intent intent = new Intent(this, HelpCenterActivity.class);
            intent.putExtra("helpcenter_type", 2);
            intent.putExtra("link_to", target);
            startActivity(intent);
        } else {
            openNativePage(target);
        }
    }

    /**
     * The native page names the H5 pages use (as HelpCenterActivity reads them).
     */
    private void openNativePage(String name) {
        // The intent stays null for any name not listed, so for example "toShop" only logs and
        // starts nothing.
        Intent intent = null;
        if ("toMyFlow".equals(name)) {
            intent = new Intent(this, MyFlowDataActivity.class);
        } else if ("toRecharge".equals(name)) {
            intent = new Intent(this, RechargeActivity.class);
        } else if ("buyHistory".equals(name)) {
            intent = new Intent(this, PurchaseHistoryActivity.class);
        } else if ("toFeedback".equals(name)) {
            intent = new Intent(this, FeedBackActivity.class);
        } else if ("toSettings".equals(name)) {
            intent = new Intent(this, SettingsActivity.class);
        } else {
            AppLogger.infoMsgWithTag(TAG, "openNativePage unknown page " + name);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Used both by the openDialog event (type 9) and by the coupon query; an empty URL opens
     * nothing.
     */
    private void openCouponPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, CouponWebViewActivity.class);
        intent.putExtra("webUrl", url);
        startActivity(intent);
    }

    /**
     * Keeps at most one message dialog: a showing one is dismissed and replaced, and the field
     * lets onDestroy dismiss the last one. A finishing activity shows nothing.
     */
    private void showMessage(String message) {
        if (TextUtils.isEmpty(message) || isFinishing()) {
            return;
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * EventBus delivers this on the main thread because of the method name. Only the types listed
     * act; any other type, for example 4, falls into default and is ignored here.
     */
    public void onEventMainThread(JsApiEventData event) {
        AppLogger.infoMsgWithTag(TAG, "onEventMainThread " + event);
        switch (event.getType()) {
            case 1:
                // jumpToGoodsDetailPage
                if (event.getDataListBean() != null) {
                    Intent intent = new Intent(this, GoodsDetailActivity.class);
                    intent.putExtra("EXTRA_DATA", new GoodsInfo(event.getDataListBean()));
                    startActivity(intent);
                }
                break;
            case 2:
                // jumpToNativePage, and the Home tab's "toMyFlow"; "setBannerTips" is the tab's own
                if (!"setBannerTips".equals(event.getTypeName())) {
                    openNativePage(event.getTypeName());
                }
                break;
            case 3:
                // Mi push registration id
                reportPushRegId(event.getTypeName());
                break;
            case 5:
                // the coupon page asks to start the connection
                startConnect();
                break;
            case 7:
                // jumpToDialog and the Home tab's tips
                showMessage(event.getTypeName());
                break;
            case 9:
                // openDialog
                if (event.getOpenDialogData() != null) {
                    openCouponPage(event.getOpenDialogData().getUrl());
                }
                break;
            case 10:
                // jumpToUrl
                openTarget(event.getTypeName());
                break;
            default:
                break;
        }
    }

    /**
     * ConnService asks the user to choose among several packages: the choice is made in My
     * packages.
     */
    public void onEventMainThread(OrderToChoose orderToChoose) {
        // Only a true isGoToChoosePage opens My packages; a false one is logged and ignored.
        AppLogger.infoMsgWithTag(TAG, "onEventMainThread OrderToChoose " + orderToChoose.isGoToChoosePage());
        if (orderToChoose.isGoToChoosePage()) {
            startActivity(new Intent(this, MyFlowDataActivity.class));
        }
    }

    /**
     * Registers with Mi push; the receiver posts the registration id (JsApiEventData type 3), which
     * reportPushRegId sends to the server.
     */
    private void initPush() {
        // A push start failure is only logged, so onCreate still goes on to checkVersion,
        // queryCoupon and the launch routing.
        try {
            CloudsimApp.reInitPush(getApplicationContext());
        } catch (Exception e) {
            AppLogger.errorMsgWithTag(TAG, "initPush " + e.getMessage());
        }
    }

    private void reportPushRegId(String regId) {
        if (TextUtils.isEmpty(regId)) {
            return;
        }
        AddMiPushParam param = new AddMiPushParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setRegId(regId);
        param.setUserCode(UserInfo.getInstance().getUserCode());
        param.setImei(UserInfo.getInstance().getImei());
        param.setAppInfo(getAppInfo());
        // The login state chooses the endpoint: a logged-in user sends addMiPush, otherwise
        // updateMiPush is called with the same parameters. Both answers go to the same subscriber
        // and are logged under the name "addMiPush".
        Flowable<AddMiPushFb> call = UserInfo.getInstance().isLoggedIn()
                ? CloudApi.getInstance().addMiPush(param) : CloudApi.getInstance().updateMiPush(param);
        query(call, new QuerySubscriber<AddMiPushFb>(TAG, "addMiPush") {
            @Override
            protected void _onNext(AddMiPushFb addMiPushFb) {
                AppLogger.infoMsgWithTag(TAG, "addMiPush " + addMiPushFb.getResultCode());
            }
        });
    }

    private MiPushAppInfoData getAppInfo() {
        MiPushAppInfoData appInfo = new MiPushAppInfoData();
        appInfo.setAppName(getString(R.string.app_name));
        appInfo.setPackageName(getPackageName());
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null) {
            // The version and install times are filled only when the package info is found;
            // otherwise appInfo carries just the app and package names.
            appInfo.setVersionCode(String.valueOf(packageInfo.versionCode));
            appInfo.setFirstInstallTime(packageInfo.firstInstallTime);
            appInfo.setLastUpdateTime(packageInfo.lastUpdateTime);
        }
        return appInfo;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null instead of an exception, and each caller handles null:
            // getAppInfo skips those fields and checkVersion uses version 0.
            return null;
        }
    }

    /**
     * Asks the server for the newest version; a higher version code than this app's offers its
     * download page.
     */
    private void checkVersion() {
        PackageInfo packageInfo = getPackageInfo();
        // With no package info the local code is 0, so any server version above 0 offers the
        // update; for example, server code 5 shows the dialog.
        final int versionCode = packageInfo == null ? 0 : packageInfo.versionCode;
        UpdateApiParam param = new UpdateApiParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setPackageName(getPackageName());
        param.setVersionCode(versionCode);
        query(CloudApi.getInstance().updateApi(param), new QuerySubscriber<UpdateApiFb>(TAG, "updateApi") {
            @Override
            protected void _onNext(UpdateApiFb updateApiFb) {
                UpdateApiFb.DataBean data = updateApiFb.getData();
                // Strictly greater is needed: with a local code of 12, a server code of 12 shows
                // nothing and 13 shows the dialog. A missing data block also shows nothing.
                if (data != null && data.getVersionCode() > versionCode) {
                    showUpdateDialog(data);
                }
            }
        });
    }

    private void showUpdateDialog(final UpdateApiFb.DataBean data) {
        // The dialog is built from an asynchronous response, so an activity already closing shows
        // no dialog.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.home_ui_update_title, data.getVersionName()))
                .setMessage(data.getDescription())
                .setNegativeButton(R.string.home_ui_update_later, null)
                .setPositiveButton(R.string.home_ui_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty download URL the button only closes the dialog. Opening
                        // the URL is caught, so a failure such as no app able to view it is logged
                        // and does not crash.
                        if (!TextUtils.isEmpty(data.getDownloadUrl())) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getDownloadUrl())));
                            } catch (Exception e) {
                                AppLogger.errorMsgWithTag(TAG, "open download " + e.getMessage());
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * checkUserOffer: an offer for this user opens its page as a pop-up.
     */
    private void queryCoupon() {
        // Unlike the push and version requests, this one sets no partner code or language type.
        QueryCouponParam param = new QueryCouponParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setUserCode(UserInfo.getInstance().getUserCode());
        param.setImei(UserInfo.getInstance().getImei());
        query(CloudApi.getInstance().queryCoupons(param), new QuerySubscriber<QueryCouponFb>(TAG, "queryCoupons") {
            @Override
            protected void _onNext(QueryCouponFb queryCouponFb) {
                // The pop-up needs a data block, a true hasCoupon flag and a live activity;
                // openCouponPage then also drops an empty URL.
                if (queryCouponFb.getData() != null && queryCouponFb.getData().isHasCoupon() && !isFinishing()) {
                    openCouponPage(queryCouponFb.getData().getUrl());
                }
            }
        });
    }

    /**
     * Runs a background query of the home screens: the result code is checked, the subscriber gets it.
     */
    public static <T extends BaseResponseData> void query(Flowable<T> call, QuerySubscriber<T> subscriber) {
        // The transformers run in the order composed: io-to-main first, then the result check. The
        // subscriber's _onNext therefore gets only responses that passed the check, and failures
        // reach _onError. Being static, the helper needs no HomeActivity instance.
        call.compose(RxTransformers.getInstance().<T>ioToMainTransformer())
                .compose(RxTransformers.getInstance().<T>checkResultTransformer())
                .subscribe(subscriber);
    }

    /**
     * Subscriber of a home-screen query that only logs a failure ("name error resultCode msg").
     */
    public abstract static class QuerySubscriber<T> extends ErrorMappingSubscriber<T> {
        /**
         * Tag and name appear only in the error log line, so the name is the label of the request
         * in the logs.
         */
        private final String tag;
        private final String name;

        public QuerySubscriber(String tag, String name) {
            this.tag = tag;
            this.name = name;
        }

        /**
         * Subclasses override only _onNext, so any failure that ErrorMappingSubscriber maps to a
         * result code and message ends here. For example, a version-check failure logs "updateApi
         * error <code> <msg>" under the HomeActivity tag.
         */
        @Override
        protected void _onError(String resultCode, String msg) {
            AppLogger.infoMsgWithTag(tag, name + " error " + resultCode + " " + msg);
        }
    }
}
