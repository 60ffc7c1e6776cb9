/*
 * Presents the user's flow-data packages: it asks the server for the available and unavailable
 * package lists, caches them locally, falls back to those caches when a query fails, and activates
 * a chosen package. Results reach the view through mView, whose last argument is 0 for server data
 * and 1 for cached data. Activation turns the seed-network limit on before its request, and most
 * outcomes turn it back off after reporting through activePackageReturned. Certain login error
 * codes lead to one automatic re-login that replays activation, tracked by mReloginDone. After
 * detachView the activity reference is null, and the available-cache callback checks for that
 * before touching the UI.
 */
package com.ixvonia.cloudsim.ui.myflowdata.request;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.base.RxPresenter;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.config.UserXMInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.ServerApiConst;
import com.ixvonia.cloudsim.db.DbHelper;
import com.ixvonia.cloudsim.db.UpdateLocalOrder;
import com.ixvonia.cloudsim.db.sugar.UserAVLFlowDao;
import com.ixvonia.cloudsim.db.sugar.UserUnAVLFlowDao;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.rxlifecycle.RxLifecycle;
import com.ixvonia.cloudsim.service.UpdateService;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.goods.TopUserPackageInstParam;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.login.LoginResult;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.ui.myflowdata.param.ActivePackageParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserAvailableParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserUnavailableParam;
import com.ixvonia.cloudsim.ui.seed.SeedCardNetInfo;
import com.ixvonia.cloudsim.utils.FilterUtil;
import com.ixvonia.cloudsim.utils.FrameworkUtil;
import com.ixvonia.cloudsim.utils.IAsyncTask;
import com.ixvonia.cloudsim.utils.ImeiUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.RSAUtil;
import com.ixvonia.cloudsim.utils.SharedPreferencesUtil;
import com.ixvonia.cloudsim.utils.StreamNoUtil;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;
import com.ixvonia.cloudsim.utils.TimeUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;
import com.ixvonia.cloudsim.utils.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFlowDataPresenter extends RxPresenter<MyFlowDataContact.View> implements MyFlowDataContact.Presenter {

    /**
     * Host activity, used as the Context for progress subscribers, lifecycle binding, starting
     * UpdateService and string lookups. detachView sets it to null, so background callbacks must
     * check it.
     */
    BaseMVPActivity mBaseMvpActivity ;
    /**
     * One-shot flag that loginAuto sets just before it replays activePackage. activePackage copies
     * it into a local and resets it at once, so only the replayed call sees true. A second login
     * error then fails instead of looping.
     */
    private boolean mReloginDone;
    /**
     * Keeps the activity that owns this presenter; the view itself is held in the inherited mView.
     */
    public MyFlowDataPresenter(BaseMVPActivity baseMvpActivity){
        mBaseMvpActivity = baseMvpActivity;
    }

    @Override
    public void getAvaibleFlow() {
        // Starts with a page size of 10. The response handler may send the query again with the
        // server's total count.
        getAvaibleFlow(10);
    }

    /**
     * pageNumber is sent as the per-page count, not as a page index, so passing the total count
     * asks for every item in one response.
     */
    public void getAvaibleFlow(int pageNumber) {
        UserAvailableParam userAvailableParam = new UserAvailableParam() ;
        userAvailableParam.setStreamNo(StreamNoUtil.getStreamNo());
        userAvailableParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        // Each query carries a fresh stream number, the partner code, the logged-in user id and
        // the locale language. The other request builders below repeat this pattern.
        userAvailableParam.setLoginCustomerId(UserInfo.getIstance().getUserId());
        userAvailableParam.setLangType(Prefs.getLocaleLang());
        userAvailableParam.setPerPageCount(pageNumber);
        userAvailableParam.setTerminalType("DSDS");
        JLog.d(userAvailableParam.toString());
        JLog.i("queryUserAvailableOfferListInfo" + " param " + userAvailableParam.getStreamNo());
        // The request goes through the common and result-handling transformers and is bound to the
        // activity before a ProgressSubscriber receives the callbacks.
        CloudApi.getInstance().queryUserAvailableOfferListInfo(userAvailableParam)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<UserAvailableFb>flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseMvpActivity).<UserAvailableFb>withFlowable())
                .subscribe(new ProgressSubscriber<UserAvailableFb>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(UserAvailableFb feeback) {

                        JLog.i("getAvaibleFlow", "UserAvailableFb = " + feeback.getResultCode());
                        // 未取全时按总数重新请求
                        if (feeback.getData().getDataList() != null && feeback.getData().getDataList().size() < feeback.getData().getTotalCount()) {
                            // The partial list is shown right away but not saved; only a complete
                            // response reaches saveAvaibleFlow. Example: with totalCount 23 and 10
                            // rows returned, it shows 10 and then asks for 23. A reply holding all
                            // 23 rows takes the else branch. A reply with a null dataList also
                            // takes the else branch.
                            mView.setAvailableFlow(FilterUtil.filterAvidPackage(feeback), feeback.getData().getTotalCount(), 0);
                            getAvaibleFlow(feeback.getData().getTotalCount());
                        } else {
                            // Full list: it is filtered once, saved to the local cache, then shown
                            // with 0 marking server data.
                            List<UserAvailableFb.DataBean.DataListBean> list = FilterUtil.filterAvidPackage(feeback);
                            saveAvaibleFlow(list);
                            mView.setAvailableFlow(list, feeback.getData().getTotalCount(), 0);
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String message) {
                        // For a server-side error code, the shared handling runs first and then
                        // the cached available list is shown instead.
                        ServerFbErrorHandler.handleServerErrorCode(resultCode, message);
                        getAvaibleFlowFromLocalDB();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport-level failures also fall back to the local cache after the
                        // base handling.
                        super.onError(e);
                        getAvaibleFlowFromLocalDB();
                    }
                });

    }


    @Override
    public void getUnavaibleFlow() {
        // Builds the same kind of request as getAvaibleFlow, but with a fixed page size of 10 and
        // no follow-up request for the remaining items.
        UserUnavailableParam userAvailableParam = new UserUnavailableParam() ;
        userAvailableParam.setStreamNo(StreamNoUtil.getStreamNo());
        userAvailableParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        userAvailableParam.setLoginCustomerId(UserInfo.getIstance().getUserId());
        userAvailableParam.setLangType(Prefs.getLocaleLang());
        userAvailableParam.setTerminalType("DSDS");
        userAvailableParam.setPerPageCount(10);
        JLog.d(userAvailableParam);
        // This chain leaves out flowableHandleResult, and the subscriber overrides only _onError,
        // not onError(Throwable).
        CloudApi.getInstance().queryUserUnavailableOfferListInfo(userAvailableParam)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseMvpActivity).<UserAvailableFb>withFlowable())
                .subscribe(new ProgressSubscriber<UserAvailableFb>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(UserAvailableFb feeback) {
                        // The unavailable list goes through the same filter as available packages.
                        // It is shown first and then saved, replacing this user's cached rows.
                        List<UserAvailableFb.DataBean.DataListBean> unavaibleFlowList = FilterUtil.filterAvidPackage(feeback);
                        mView.setUnavailableFlow(unavaibleFlowList, 0);
                        saveUnavaibleFlow(unavaibleFlowList);
                    }

                    @Override
                    protected void _onError(String resultCode, String message) {
                        ServerFbErrorHandler.handleServerErrorCode(resultCode, message);
                        getUnavaibleFlowFromLocalDB();
                    }
                });

    }

    @Override
    public void activePackage(final UserAvailableFb.DataBean.DataListBean dataBeans) {
        // Before the request, seed card info is stored as enabled and the seed-network limit is
        // dispatched on. The callbacks below switch it back off.
        SimManager.getInstance().putSeedCardInfo(new SeedCardNetInfo(true, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName()));
        boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(true);
        // Reads and clears the replay flag in one step, so the next call the user starts begins
        // fresh even if this one never returns.
        final boolean relogged = mReloginDone;
        mReloginDone = false;
        JLog.i("activePackage start SeedCardNetLog, ENABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
        ActivePackageParam activePackageParam = new ActivePackageParam();
        activePackageParam.setStreamNo(StreamNoUtil.getStreamNo());
        activePackageParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        activePackageParam.setLoginCustomerId(UserInfo.getIstance().getUserId());
        activePackageParam.setLangType(Prefs.getLocaleLang());
        // The relation id identifies the order. The goods type becomes the disc type, and the
        // goods name is sent as the goods code.
        activePackageParam.setOrderRelationId(dataBeans.getRelationId());
        activePackageParam.setDiscType(dataBeans.getGoodsType());
        activePackageParam.setGoodsCode(dataBeans.getGoodsName());
        JLog.d(activePackageParam);
        JLog.i("activePackage param " + activePackageParam.getStreamNo());
        CloudApi.getInstance().activePackage(activePackageParam)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<BaseResponseData>flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseMvpActivity).<BaseResponseData>withFlowable())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(BaseResponseData baseResponseData) {

                        JLog.i("activePackage baseResponseData  " + baseResponseData.getStreamNo() + " getResultCode " + baseResponseData.getResultCode());

                        // Analytics event carrying the goods id, the goods name and the country
                        // code of the temporary account.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("GoodsId",dataBeans.getGoodsId());
                        map.put("goodsName",dataBeans.getGoodsName());
                        map.put("country",UserInfo.getIstance().getTempAccountISO2());
                        //统计
                        UmengUtil.event(mBaseMvpActivity,"event033",map,10);

                        // Changes the caller's bean in place, so any list holding this same object
                        // now reports it as in use.
                        dataBeans.setStatus("IN_USING");
                        // PKAG packages only report success. Other goods types also start
                        // UpdateService and put the seed-network limit back off.
                        if(dataBeans.getGoodsType().equalsIgnoreCase("PKAG")){
                            mView.activePackageReturned(true);
                        }else{
                            mView.activePackageReturned(true);
                            mBaseMvpActivity.startService(new Intent(CloudsimApp.getAppContext(), UpdateService.class));

                            SimManager.getInstance().putSeedCardInfo(new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName()));
                            boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                            JLog.d("activePackage onSuccess SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                        }

                    }

                    @Override
                    protected void _onError(String resultCode, String message) {

                        JLog.i("activePackage _onError : " + message + " getResultCode " + resultCode);

                        // This chain picks the follow-up action for each code. For
                        // 01040107 it also lifts the seed-network limit.
                        if (resultCode.equals("01040107")) {
                            JLog.i("包天包月套餐已经激活过，启动套餐！");
                            mView.activePackageReturned(true);
                            SimManager.getInstance().putSeedCardInfo(new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName()));
                            boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                            JLog.i("activePackage onFailed SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                        } else if (resultCode.equals("01040076")) {
                            JLog.i("流量包已经激活过，进行置顶操作！");
                            // Already-active flow package: the top-package request does not decide
                            // success, because both of its outcomes report true.
                            TopFlowPackage(dataBeans);

                        } else {
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, message);
                            // These three codes trigger loginAuto once, which calls activePackage again
                            // with the same bean after a login response.
                            if (!relogged && (resultCode.equalsIgnoreCase("00000006") || resultCode.equalsIgnoreCase("00000007") || resultCode.equalsIgnoreCase("00000008"))) {
                                loginAuto(dataBeans);
                            } else {
                                // Any other code, or a login code on the replayed call, reports
                                // failure and lifts the seed-network limit.
                                JLog.i("套餐激活失败，所以不能启动套餐！");
                                mView.activePackageReturned(false);
                                SimManager.getInstance().putSeedCardInfo(new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName()));
                                boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                                JLog.i("activePackage onFailed SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                            }
                        }

                    }
                });
    }

    @Override
    public void saveAvaibleFlow(List<UserAvailableFb.DataBean.DataListBean> avaibleFlowList) {
        // The write runs off the main thread through UpdateLocalOrder, tagged MYFLOW, and the
        // caller does not wait for it.
        ThreadPoolManager.getInstance().execute(new UpdateLocalOrder("MYFLOW",avaibleFlowList));
    }

    @Override
    public void getAvaibleFlowFromLocalDB() {
        // Loads the cached available list on a pool thread and hands it over in onPostExecute.
        ThreadPoolManager.getInstance().asynTask(new IAsyncTask<List<UserAvailableFb.DataBean.DataListBean>>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public List<UserAvailableFb.DataBean.DataListBean> doInBackground() {

                Gson gson = new Gson();
                String customerId = UserInfo.getIstance().getUserId();
                // The Sugar context is set up before the query runs.
                DbHelper.initSugarContext();
                // Rows are filtered by the current user id, so cached rows saved under another
                // account are not shown.
                List<UserAVLFlowDao> list = UserAVLFlowDao.find(UserAVLFlowDao.class, "customerId = ?", customerId);
                List<UserAvailableFb.DataBean.DataListBean> result = new ArrayList<UserAvailableFb.DataBean.DataListBean>();
                for (int i = 0; i < list.size(); i++) {
                    UserAVLFlowDao userAVLFlow = list.get(i);
                    // Each row stores the bean as JSON, so the bean is rebuilt with Gson rather
                    // than read field by field.
                    UserAvailableFb.DataBean.DataListBean dataBean = (UserAvailableFb.DataBean.DataListBean) gson.fromJson(userAVLFlow.getGoodsJsonData(), UserAvailableFb.DataBean.DataListBean.class);
                    // A preference flag keyed by the relation id plus _ofd hides that order. For
                    // relation id R1 the key is R1_ofd; a missing key reads as false, so the order
                    // is shown.
                    if (!SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(),dataBean.getRelationId() + "_ofd",false)){
                        result.add(dataBean);
                        JLog.i("getAvaibleFlowFromLocalDB RelationId:" + dataBean.getRelationId());
                    }else {
                        JLog.i("getAvaibleFlowFromLocalDB do not show out of date RelationId:" + dataBean.getRelationId());
                    }
                }
                return result;
            }

            @Override
            public void onPostExecute(List<UserAvailableFb.DataBean.DataListBean> result) {
                // The view or the activity may be gone by the time the background work ends.
                // detachView nulls the activity, so this returns without touching the UI.
                if (mView == null || mBaseMvpActivity == null) {
                    return;
                }
                if(result != null && result.size()>0) {
                    // Cached data passes a fixed total of 10 rather than the row count, with 1
                    // marking data from the cache.
                    mView.setAvailableFlow(result, 10, 1);
                    JLog.i("getAvaibleFlowFromLocalDB result.size() : " + result.size());
                }else{
                    // An empty cache passes null and a total of 0.
                    mView.setAvailableFlow(null,0, 1);
                    JLog.i("getAvaibleFlowFromLocalDB result == null : ");
                }
                // The cache notice toast appears in both branches, even when nothing was cached.
                ToastUtils.toastShow(mBaseMvpActivity.getString(R.string.myflow_order_localcache_tips), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void saveUnavaibleFlow(final List<UserAvailableFb.DataBean.DataListBean> avaibleFlowList) {
        //先清空该用户旧数据，再重新保存
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                try {
                    // deleteAll matches rows by the logged-in user id, while each new row takes
                    // its customer id from the bean.
                    UserUnAVLFlowDao.deleteAll(UserUnAVLFlowDao.class, "customerId = ?", UserInfo.getIstance().getUserId());
                    for (int i = 0; i < avaibleFlowList.size(); i++) {
                        UserAvailableFb.DataBean.DataListBean dataBean = avaibleFlowList.get(i);
                        UserUnAVLFlowDao userUnAVLFlowDao = new UserUnAVLFlowDao();
                        userUnAVLFlowDao.setRelationId(dataBean.getRelationId());
                        userUnAVLFlowDao.setGoodsId(dataBean.getGoodsId());
                        userUnAVLFlowDao.setCustomerId(dataBean.getCustomerId());
                        userUnAVLFlowDao.setInserTime(TimeUtil.getYyyy_mmd_dd_hh_mm_ss());// 设置存入数据库的时间
                        userUnAVLFlowDao.setGoodsJsonData(gson.toJson(dataBean));// 把实体类通过Gson解析成Json格式存储
                        userUnAVLFlowDao.save();
                        // For each saved order, clears the _ofd flag that
                        // getAvaibleFlowFromLocalDB reads, and also the key named by the bare
                        // relation id.
                        SharedPreferencesUtil.clearUserData(dataBean.getRelationId()+"_ofd");
                        SharedPreferencesUtil.clearUserData(dataBean.getRelationId());
                    }
                } catch (Exception e) {
                    // The first exception ends the loop and is only printed; nothing is reported
                    // to the view.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void getUnavaibleFlowFromLocalDB() {

        // Works like getAvaibleFlowFromLocalDB but on the unavailable table. It applies no _ofd
        // filter, shows no toast and checks only mView.
        ThreadPoolManager.getInstance().asynTask(new IAsyncTask<List<UserAvailableFb.DataBean.DataListBean>>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public List<UserAvailableFb.DataBean.DataListBean> doInBackground() {
                Gson gson = new Gson();
                String customerId = UserInfo.getIstance().getUserId();
                DbHelper.initSugarContext();
                List<UserUnAVLFlowDao> list = UserUnAVLFlowDao.find(UserUnAVLFlowDao.class, "customerId = ?", customerId);

                List<UserAvailableFb.DataBean.DataListBean> result = new ArrayList<UserAvailableFb.DataBean.DataListBean>();

                for (int i = 0; i < list.size(); i++) {
                    UserUnAVLFlowDao userAVLFlow = list.get(i);
                    UserAvailableFb.DataBean.DataListBean dataBean = (UserAvailableFb.DataBean.DataListBean) gson.fromJson(userAVLFlow.getGoodsJsonData(), UserAvailableFb.DataBean.DataListBean.class);
                    JLog.i("getUnavaibleFlowFromLocalDB RelationId:" + dataBean.getRelationId());
                    result.add(dataBean);
                }
                return result;
            }

            @Override
            public void onPostExecute(List<UserAvailableFb.DataBean.DataListBean> result) {
                if (mView == null) {
                    return;
                }
                // A non-empty result goes to the view with 1 marking cached data; an empty or null
                // result passes null instead.
                if(result != null && result.size()>0) {
                    mView.setUnavailableFlow(result, 1);
                    JLog.i("getUnavaibleFlowFromLocalDB result.size() : " + result.size());
                }else{
                    mView.setUnavailableFlow(null, 1);
                    JLog.i("getUnavaibleFlowFromLocalDB result == null : ");
                }
            }
        });
    }

    /**
     * Top-package request for a flow package the server reports as already active. Both outcomes
     * report activation as successful and lift the seed-network limit, so activation never fails
     * on this path.
     */
    private void TopFlowPackage(final UserAvailableFb.DataBean.DataListBean bean) {
        TopUserPackageInstParam topUserPackageInstParam = new TopUserPackageInstParam();
        topUserPackageInstParam.setStreamNo(StreamNoUtil.getStreamNo());
        topUserPackageInstParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        topUserPackageInstParam.setLoginCustomerId(UserInfo.getIstance().getUserId());
        topUserPackageInstParam.setLangType(Prefs.getLocaleLang());
        topUserPackageInstParam.setOrderRelationId(bean.getRelationId());
        topUserPackageInstParam.setGoodsCode(bean.getGoodsName());
        CloudApi.getInstance().topUserPackageInst(topUserPackageInstParam)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<BaseResponseData>flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseMvpActivity).<BaseResponseData>withFlowable())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(BaseResponseData baseResponseData) {
                        JLog.d("流量包置顶成功，启动云卡！");
                        mView.activePackageReturned(true);
                        SimManager.getInstance().putSeedCardInfo(new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName()));
                        boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                        JLog.d("activePackage onSuccess SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                    }

                    @Override
                    protected void _onError(String resultCode, String message) {
                        ServerFbErrorHandler.handleServerErrorCode(resultCode, message);
                        JLog.d("流量包置顶失败，仍然启动云卡！");
                        // A top-package failure still reports success after the shared error
                        // handling.
                        mView.activePackageReturned(true);

                        SimManager.getInstance().putSeedCardInfo(new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName()));
                        boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                        JLog.d("activePackage onSuccess SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                    }
                });
    }

    /**
     * 自动登录，成功后重新激活套餐
     *
     * @param dataBean
     */
    private void loginAuto(final UserAvailableFb.DataBean.DataListBean dataBean) {

        // Enterprise and partner codes come from the app config here, not from AccessParamConst as
        // in the other requests.
        LoginParam loginParam = new LoginParam();
        loginParam.setStreamNo(StreamNoUtil.getStreamNo());
        loginParam.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
        loginParam.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
        // The login request string joins the open id, user code, IMEI and auto-register flag with
        // vertical bars before encryption.
        String str = UserXMInfo.getIstance().getOpenId() + "|"
                + UserXMInfo.getIstance().getUserCode() + "|"
                + ImeiUtil.getImei() + "|"
                + UserXMInfo.getIstance().getAutoRegisterFlag();
        // 公钥加密
        String publicstr = null;
        // The string is RSA-encrypted with the embedded public key, then Base64-encoded. If this
        // throws, activation is reported as failed and no login request is sent.
        try {
            publicstr = RSAUtil.encryptBASE64(RSAUtil.RSAEncode
                    (RSAUtil.getPubKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"), str.getBytes())).trim();
        } catch (Exception e) {
            e.printStackTrace();
            mView.activePackageReturned(false);
            SimManager.getInstance().putSeedCardInfo(new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName()));
            boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
            JLog.i("activePackage onFailed SeedCardNetLog, DISABLE ret " + ret);
            return;
        }
        loginParam.setReqStr(publicstr);
        JLog.d(loginParam.toString());
        JLog.i("login " + " param " + loginParam.getStreamNo());
        CloudApi.getInstance().login(loginParam)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<LoginFb>flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseMvpActivity).<LoginFb>withFlowable())
                .subscribe(new ProgressSubscriber<LoginFb>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(LoginFb loginFb) {
                        JLog.i("login " + " loginFb " + loginFb.getStreamNo() + " getResultCode " + loginFb.getResultCode());
                        JLog.d("流量包置顶成功，启动云卡！");
                        JLog.d("MyFlowActivateActivity loginAuto BACK_LOGIN_TYPE_ACTIVE onSuccess" + loginFb);

                        // Only a 00000000 response is decoded: the data is decrypted with the same
                        // public key, then Base64-decoded. If that throws, the data stays as
                        // received and is still split below.
                        if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                            try {
                                String data = loginFb.getData();
                                String resultData64 = RSAUtil.decrypt(RSAUtil.getPubKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"), data);
                                String resultData = new String(RSAUtil.decryptBASE64(resultData64));
                                loginFb.setData(resultData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String data = loginFb.getData();
                            // Needs at least three bar-separated fields, and the second one
                            // becomes the access token. Example: a|b|c stores b.
                            String[] strs = data.split("\\|");
                            if(strs.length >= 3){
                                LoginResult.DataBean user = new LoginResult.DataBean();
                                UserInfo.getIstance().setAccessToken(strs[1]);
                            }
                        }
                        // Set whatever the result code, so the replayed activation will not log in
                        // again. The flag is consumed at the start of activePackage.
                        mReloginDone = true;
                        activePackage(dataBean);
                    }

                    @Override
                    protected void _onError(String resultCode, String message) {
                        ServerFbErrorHandler.handleServerErrorCode(resultCode, message);
                        // A login failure reports activation as failed and lifts the seed-network
                        // limit, which ends the flow.
                        mView.activePackageReturned(false);

                        SimManager.getInstance().putSeedCardInfo(new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName()));
                        boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                        JLog.i("activePackage onFailed SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                    }
                });

    }
    @Override
    public void detachView() {
        super.detachView();
        // With the activity dropped, the callback of getAvaibleFlowFromLocalDB returns early
        // instead of using a detached host.
        mBaseMvpActivity = null;
    }
}
