/*
 * Presenter for the flow-package screen: it fetches the user's available and unavailable packages
 * from CloudApi, activates a chosen package, and falls back to a per-user local database cache
 * when a query fails. Each query and the activation request builds a parameter object from the
 * stream number, partner code, user id and locale. The request runs through the shared Rx
 * transformers, is bound to the activity's lifecycle, and hands its result to the inherited view.
 * Activation switches the seed network limit on before the request and, on token-related error
 * codes, logs in again and retries once, using reloginTried as the shared flag that limits that
 * retry. detachView clears the activity, which the local available-list callback checks before
 * touching the UI.
 */
package com.ixvonia.cloudsim.ui.myflowdata.mvp;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BasePresenterImpl;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.ServerApiConst;
import com.ixvonia.cloudsim.db.AccountHistoryDbHelper;
import com.ixvonia.cloudsim.db.UpdateLocalOrderTask;
import com.ixvonia.cloudsim.db.sugar.UserAVLFlowDao;
import com.ixvonia.cloudsim.db.sugar.UserUnAVLFlowDao;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.service.UpdateService;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.appinfo.SeedCardNetInfo;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.login.LoginResult;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.ui.myflowdata.param.ActivePackageParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserAvailableParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserUnavailableParam;
import com.ixvonia.cloudsim.utils.BackgroundTask;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.DateUtil2;
import com.ixvonia.cloudsim.utils.FlowPackageFilter;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.SeedNetworkLimitUtil;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.config.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every result below goes to the inherited mView, through the contract's showFlowListPage,
 * showFlowList and setActivateState methods.
 */
public class MyFlowPresenter extends BasePresenterImpl<AvailableFlowContract.AvailableFlowView>
                             implements AvailableFlowContract.AvailableFlowBaseView {

    /**
     * Host activity, used as the context for progress subscribers, lifecycle binding, tracking,
     * toasts and starting UpdateService; detachView sets it to null.
     */
    BaseMVPActivity activity;

    /**
     * Guards the single re-login retry during activation. It is set true just before
     * loginAndActivate and read in the activation error path to decide whether another retry is
     * allowed. It is reset to false by every activation success or error and by every login
     * failure.
     */
    private boolean reloginTried;

    public MyFlowPresenter(BaseMVPActivity activity){
       this.activity = activity;
    }


    /**
     * Starts with a page size of 10; queryAvailableFlow asks again with the server's totalCount if
     * that page comes back short.
     */
    public  void loadFirstAvailableFlowPage(){
        queryAvailableFlow(10);
    }

    /**
    * 获取可用套餐列表
    */
    public void queryAvailableFlow(int count){
        // The count is sent as the page size, so the follow-up call with totalCount is expected to
        // return the whole list in one page.
        UserAvailableParam userAvailableParam = new UserAvailableParam();
        userAvailableParam.setStreamNo(SerialNumberUtil.getStreamNo());
        userAvailableParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        userAvailableParam.setLoginCustomerId(UserInfo.getInstance().getUserId());
        userAvailableParam.setLangType(LocaleUtils.getLocaleTag());
        userAvailableParam.setPerPageCount(count);
        userAvailableParam.setTerminalType("DSDS");
        AppLogger.traceMsg(userAvailableParam.toString());
        AppLogger.infoMsg("queryUserAvailableOfferListInfo param "+ userAvailableParam.getStreamNo()+"  count = "+count);

        // The request runs on IO and delivers on the main thread, the response passes the shared
        // result check, and the subscription ends when the activity is destroyed.
        CloudApi.getInstance().queryUserAvailable(userAvailableParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(activity).untilDestroy())
                .subscribe(new ProgressSubscriber<UserAvailableFb>(activity){
                    @Override
                    protected void _onNext(UserAvailableFb avaibleFlowListFb) {
                        handleAvailableFlow(avaibleFlowListFb);
                    }

                    protected void handleAvailableFlow(UserAvailableFb fb ){
                        AppLogger.infoMsgWithTag("getAvaibleFlow","UserAvailableFb = "+fb.getResultCode());
                        // Example: a first page of 10 items with totalCount 25 shows those 10 and
                        // re-queries with count 25; if that reply holds 25 items, the else branch
                        // caches and shows them. Only a reply that is not shorter than totalCount,
                        // or whose list is null, reaches cacheAvailableFlows, so a partial page
                        // never replaces the local cache.
                        if (fb.getData().getDataList()!= null && fb.getData().getDataList().size() < fb.getData().getTotalCount()){
                            // The partial page is shown at once, so the list is not empty while
                            // the full request runs; the last argument 0 marks server data, while
                            // the local loaders pass 1.
                            mView.showFlowListPage(FlowPackageFilter.filterUserAvailableFlows(fb), fb.getData().getTotalCount(), 0);
                            queryAvailableFlow(fb.getData().getTotalCount());
                        }else {
                            List<UserAvailableFb.DataBean.DataListBean> dataList = FlowPackageFilter.filterUserAvailableFlows(fb);
                            // Caching is queued on the thread pool and does not hold up the view
                            // update that follows.
                            cacheAvailableFlows(dataList);
                            mView.showFlowListPage(dataList, fb.getData().getTotalCount(), 0);
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String errorMessage) {
                        // For a failure the server reports, the error is handled and the cached
                        // list is shown instead.
                        ServerErrorHandler.handleErrorCode(resultCode, errorMessage);
                        loadAvailableFlowFromLocal();
                    }



                    @Override
                    public void onError(Throwable e) {
                        // A Throwable that reaches onError, such as a network failure, also falls
                        // back to the local cache after the base handling runs.
                        super.onError(e);
                        loadAvailableFlowFromLocal();
                    }
                });
    }



    /**
    * 得到不可用的套餐列表
    */
    public void queryUnavailableFlow() {
        // Uses the same fields as the available query, but with a fixed page size of 10 and no
        // follow-up request, so only that first page is shown and cached.
        UserUnavailableParam userUnavailableParam = new UserUnavailableParam();
        userUnavailableParam.setStreamNo(SerialNumberUtil.getStreamNo());
        userUnavailableParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        userUnavailableParam.setLoginCustomerId(UserInfo.getInstance().getUserId());
        userUnavailableParam.setLangType(LocaleUtils.getLocaleTag());
        userUnavailableParam.setTerminalType("DSDS");
        userUnavailableParam.setPerPageCount(10);
        AppLogger.traceMsg(userUnavailableParam);

        CloudApi.getInstance().queryUserUnavailable(userUnavailableParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(activity).untilDestroy())
                .subscribe(new ProgressSubscriber<UserAvailableFb>(activity){
                    @Override
                    protected void _onNext(UserAvailableFb fb) {
                        handleUnavailableFlow(fb);
                    }

                    protected void handleUnavailableFlow(UserAvailableFb fb){
                        // Unavailable packages are parsed into the same bean type and passed
                        // through the same filter as available ones.
                        List<UserAvailableFb.DataBean.DataListBean> dataList = FlowPackageFilter.filterUserAvailableFlows(fb);
                        mView.showFlowList(dataList, 0);
                        // cacheUnavailableFlows first deletes the user's old rows, so this list
                        // replaces the whole cached set.
                        cacheUnavailableFlows(dataList);
                    }

                    @Override
                    protected void _onError(String resultCode, String errorMessage) {
                        ServerErrorHandler.handleErrorCode(resultCode, errorMessage);
                        // A server error falls back to the cached unavailable list.
                        loadUnavailableFlowFromLocal();
                    }
                });
    }

    /**
    * 套餐激活
    */
    public void activatePackage(final UserAvailableFb.DataBean.DataListBean availableFlow){
        // Switches the seed network limit on before the request. Most outcomes below switch it off
        // again; a successful activation of PKAG goods and error code 01040076 leave it on.
        SimManager.getInstance().registerAppInfo(new SeedCardNetInfo(true, ServerApiConst.getBaseUrl(), SeedNetworkLimitUtil.getPackageName()));
        // dispatchSeedNetworkLimit2 is called inside the log message, so removing this log line
        // also removes the call; the same holds for each DISABLE log line below.
        AppLogger.infoMsg("activePackage start SeedCardNetLog, ENABLE ret "+ SeedNetworkLimitUtil.dispatchSeedNetworkLimit2(true) +", isRomSupportSeedNetworkLimitByUidAndIp = "+SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());

        ActivePackageParam activePackageParam = new ActivePackageParam();
        activePackageParam.setStreamNo(SerialNumberUtil.getStreamNo());
        activePackageParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        activePackageParam.setLoginCustomerId(UserInfo.getInstance().getUserId());
        activePackageParam.setLangType(LocaleUtils.getLocaleTag());
        // The selected item's relation id, goods type and goods name fill the order relation, disc
        // type and goods code fields.
        activePackageParam.setOrderRelationId(availableFlow.getRelationId());
        activePackageParam.setDiscType(availableFlow.getGoodsType());
        activePackageParam.setGoodsCode(availableFlow.getGoodsName());
        AppLogger.traceMsg(activePackageParam);
        AppLogger.infoMsg("activePackage param "+activePackageParam.getStreamNo());

        CloudApi.getInstance().activePackage(activePackageParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(activity).untilDestroy())
                .subscribe(new ProgressSubscriber<BaseResponseData>(activity){
                    @Override
                    protected void _onNext(BaseResponseData baseResponseData) {
                        handleActivateResult(baseResponseData);
                    }

                    protected void handleActivateResult(BaseResponseData baseResponseData){
                        AppLogger.infoMsg("activePackage baseResponseData  "+baseResponseData.getStreamNo()+" getResultCode "+baseResponseData.getResultCode());
                        // A successful activation ends any retry cycle, so a later token error can
                        // start a fresh re-login.
                        reloginTried = false;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("GoodsId", availableFlow.getGoodsId());
                        params.put("goodsName", availableFlow.getGoodsName());
                        params.put("country", UserInfo.getInstance().getTempAccountIso2());
                        // Reports the activated goods id, goods name and the temporary account
                        // country to the tracker.
                        MtaTracker.trackEventWithParams(activity, "event033", params, 10);

                        // The status is changed on the passed bean itself.
                        availableFlow.setStatus("IN_USING");
                        // The comparison ignores case. Both branches set the activate state to
                        // true; only non-PKAG goods also start UpdateService and switch the seed
                        // network limit off.
                        if(availableFlow.getGoodsType().equalsIgnoreCase("PKAG")){
                            mView.setActivateState(true);
                        }else {
                            mView.setActivateState(true);
                            // A failure to start the service is only printed, so the network limit
                            // is still switched off below.
                            try {
                                activity.startService(new Intent(CloudsimApp.getAppContext(), UpdateService.class));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            SimManager.getInstance().registerAppInfo(new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), SeedNetworkLimitUtil.getPackageName()));
                            AppLogger.traceMsg("activePackage onSuccess SeedCardNetLog, DISABLE ret "+ SeedNetworkLimitUtil.dispatchSeedNetworkLimit2(false) +", isRomSupportSeedNetworkLimitByUidAndIp = "+SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                        }

                    }

                    @Override
                    protected void _onError(String resultCode, String errorMessage) {
                        AppLogger.infoMsg("activePackage _onError : "+errorMessage + " getResultCode "+ resultCode);
                        // canRelogin is read before the flag is cleared. Trace: the first token
                        // error, with reloginTried false, gives canRelogin true, sets the flag and
                        // logs in. If the retried activation fails with a token code again,
                        // canRelogin is false and the error is reported.
                        boolean canRelogin = !reloginTried;
                        reloginTried = false;
                        // Codes 01040107 and 01040076 count as success for the view: no error is
                        // reported and the activate state is set to true. Every other code is
                        // reported below, unless a re-login retry follows.
                        if(resultCode.equals("01040107") || resultCode.equals("01040076")){
                            mView.setActivateState(true);
                        }

                        // For 01040107 the limit is switched off; for 01040076 only a log line
                        // follows, and the limit switched on at the start stays on.
                        if (resultCode.equals("01040107")) {
                            AppLogger.infoMsg("包天包月套餐已经激活过，启动套餐！");
                            mView.setActivateState(true);
                            SimManager.getInstance().registerAppInfo(new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), SeedNetworkLimitUtil.getPackageName()));
                            AppLogger.infoMsg("activePackage onFailed SeedCardNetLog, DISABLE ret "+ SeedNetworkLimitUtil.dispatchSeedNetworkLimit2(false) +", isRomSupportSeedNetworkLimitByUidAndIp = "+SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                        }else if(resultCode.equals("01040076")){
                            AppLogger.infoMsg("流量包已经激活过，进行置顶操作！");
                        }else {
                            // For 00000006, 00000007 and 00000008 the code logs in again to
                            // refresh the access token, then retries the activation once. It does not
                            // switch the seed network limit off here; the login error path or the
                            // retried activation does that.
                            if ((resultCode.equalsIgnoreCase("00000006")||
                                    resultCode.equalsIgnoreCase("00000007")||
                                    resultCode.equalsIgnoreCase("00000008")) && canRelogin){
                                reloginTried = true;
                                loginAndActivate(availableFlow);
                            } else {
                                AppLogger.infoMsg("套餐激活失败，所以不能启动套餐！");
                                // Any other code, or a token code on the retried attempt, reports
                                // the error, marks the activation failed and switches the limit
                                // off.
                                ServerErrorHandler.handleErrorCode(resultCode, errorMessage);
                                mView.setActivateState(false);
                                SimManager.getInstance().registerAppInfo(new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), SeedNetworkLimitUtil.getPackageName()));
                                AppLogger.infoMsg("activePackage onFailed SeedCardNetLog, DISABLE ret "+ SeedNetworkLimitUtil.dispatchSeedNetworkLimit2(false) +", isRomSupportSeedNetworkLimitByUidAndIp = "+SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                            }
                        }
                    }

                });

    }


    /**
     * 把获取到的可用的流量套餐信息存在本地
     */
    public void cacheAvailableFlows(final List<UserAvailableFb.DataBean.DataListBean> avaibleFlowList) {
        // Saving is handed to UpdateLocalOrderTask with the MYFLOW tag on the thread pool, so this
        // returns before anything is written.
        ThreadPoolManager.getInstance().execute(new UpdateLocalOrderTask("MYFLOW", avaibleFlowList));
    }


    /**
     * 从本地获取可用套餐列表
     */
    public void loadAvailableFlowFromLocal(){
        // Reads the cache in doInBackground and hands the list to onPostExecute; an empty cache
        // gives an empty list, not null.
        ThreadPoolManager.getInstance().executeTask(new BackgroundTask<List<UserAvailableFb.DataBean.DataListBean>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public List<UserAvailableFb.DataBean.DataListBean> doInBackground() {
                Gson gson = new Gson();
                List<UserAvailableFb.DataBean.DataListBean> flowList;
                String customerId = UserInfo.getInstance().getUserId();
                // The database context is ensured before the rows for the current user id are
                // read.
                AccountHistoryDbHelper.ensureSugarContext();
                List<UserAVLFlowDao> list = UserAVLFlowDao.find(UserAVLFlowDao.class, "customerId = ?", customerId);
                flowList = new ArrayList();
                for(int i = 0; i < list.size(); ++i) {
                    // Each row holds its item as JSON, which is rebuilt into the same bean type
                    // the server response uses.
                    UserAvailableFb.DataBean.DataListBean flow = (UserAvailableFb.DataBean.DataListBean)gson.fromJson(((UserAVLFlowDao)list.get(i)).getGoodsJsonData(), UserAvailableFb.DataBean.DataListBean.class);
                    // 已过期的套餐不显示
                    if (!PreferenceHelper.getBooleanFromCurrentPref(CloudsimApp.getAppContext(), flow.getRelationId() + "_ofd", false)) {
                        flowList.add(flow);
                        AppLogger.infoMsg("getAvaibleFlowFromLocalDB RelationId:" + flow.getRelationId());
                    }else {
                        AppLogger.infoMsg("getAvaibleFlowFromLocalDB do not show out of date RelationId:" + flow.getRelationId());
                    }
                }
                return flowList;
            }

            @Override
            public void onPostExecute(List<UserAvailableFb.DataBean.DataListBean> result) {
                // The callback can arrive after detachView has cleared the activity, in which case
                // it returns without touching the UI.
                if (mView == null || activity == null) {
                    return;
                }
                if (result !=null && result.size() > 0){
                    // Cached results report 10 as the total and 1 as the mode that marks local
                    // data; an empty cache shows a null list with total 0.
                    mView.showFlowListPage(result, 10, 1);
                    AppLogger.infoMsg("getAvaibleFlowFromLocalDB result.size() : " + result.size());
                }else {
                    mView.showFlowListPage(null, 0, 1);
                    AppLogger.infoMsg("getAvaibleFlowFromLocalDB result == null : ");
                }
                // The local-cache tip appears whether or not any cached items were found.
                ToastUtil.showToastText(activity.getString(R.string.myflow_order_localcache_tips), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * 把获取的不可用的流量包信息保存在本地
     */
    public void cacheUnavailableFlows(final List<UserAvailableFb.DataBean.DataListBean> avaibleFlowList){
        // The rewrite runs on the pool inside one try, so an exception stops the loop and any rows
        // saved before it stay.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                try {
                    // Old rows for the logged-in user are deleted first, so the cache holds only
                    // the latest list; an empty list leaves no rows.
                    UserUnAVLFlowDao.deleteAll(UserUnAVLFlowDao.class, "customerId = ?", UserInfo.getInstance().getUserId());
                    for (int i = 0; i < avaibleFlowList.size(); i++) {
                        UserAvailableFb.DataBean.DataListBean availableFlow = avaibleFlowList.get(i);
                        UserUnAVLFlowDao userUnAVLFlow = new UserUnAVLFlowDao();
                        userUnAVLFlow.setRelationId(availableFlow.getRelationId());
                        userUnAVLFlow.setGoodsId(availableFlow.getGoodsId());
                        userUnAVLFlow.setCustomerId(availableFlow.getCustomerId());
                        // Each row keeps the relation id, goods id, the item's own customer id,
                        // the insert time and the full item JSON that loadUnavailableFlowFromLocal
                        // parses back.
                        userUnAVLFlow.setInserTime(DateUtil2.getDateTime());
                        String orderJson = gson.toJson(availableFlow);
                        userUnAVLFlow.setGoodsJsonData(orderJson);
                        userUnAVLFlow.save();
                        // Once a package is cached as unavailable, both its _ofd flag and its
                        // plain relationId preference are cleared.
                        PreferenceHelper.removeCurrentPrefKey(availableFlow.getRelationId() + "_ofd");
                        PreferenceHelper.removeCurrentPrefKey(availableFlow.getRelationId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 从本地获取不可用套餐列表
     */
    public void loadUnavailableFlowFromLocal(){
        // Works like the available loader but without the _ofd filter and without the toast, and
        // it checks only mView before updating.
        ThreadPoolManager.getInstance().executeTask(new BackgroundTask<List<UserAvailableFb.DataBean.DataListBean>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public List<UserAvailableFb.DataBean.DataListBean> doInBackground() {
                Gson gson = new Gson();
                List<UserAvailableFb.DataBean.DataListBean> flowList;
                String customerId = UserInfo.getInstance().getUserId();
                AccountHistoryDbHelper.ensureSugarContext();
                List<UserUnAVLFlowDao> list = UserUnAVLFlowDao.find(UserUnAVLFlowDao.class, "customerId = ?", customerId);
                flowList = new ArrayList();
                for(int i = 0; i < list.size(); ++i) {
                    UserAvailableFb.DataBean.DataListBean flow = (UserAvailableFb.DataBean.DataListBean)gson.fromJson(((UserUnAVLFlowDao)list.get(i)).getGoodsJsonData(), UserAvailableFb.DataBean.DataListBean.class);
                    AppLogger.infoMsg("getUnavaibleFlowFromLocalDB RelationId:" + flow.getRelationId());
                    flowList.add(flow);
                }
                return flowList;
            }

            @Override
            public void onPostExecute(List<UserAvailableFb.DataBean.DataListBean> result) {
                if (mView == null) {
                    return;
                }
                if (result !=null && result.size() > 0){
                    // Mode 1 marks local data; an empty cache shows a null list.
                    mView.showFlowList(result, 1);
                    AppLogger.infoMsg("getUnavaibleFlowFromLocalDB result.size() : " + result.size());
                }else {
                    mView.showFlowList(null, 1);
                    AppLogger.infoMsg("getUnavaibleFlowFromLocalDB result == null : ");
                }
            }
        });
    }



    /**
     * 重新登录更新 token 后再次激活套餐
     */
    private void loginAndActivate(final UserAvailableFb.DataBean.DataListBean availableFlow){
        // The enterprise and partner codes come from the app config, not from AccessParamConst as
        // in the other requests.
        LoginParam loginParam = new LoginParam();
        loginParam.setStreamNo(SerialNumberUtil.getStreamNo());
        loginParam.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
        loginParam.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());

        // The plain text joins openId, userCode, the IMEI and the auto-register flag with "|".
        String plainText =  LoginConfig.getInstance().getOpenId()+"|"+ LoginConfig.getInstance().getUserCode()+"|"+ DeviceInfo.getImei()+"|"+ LoginConfig.getInstance().getAutoRegisterFlag();
        String reqStr = null;
        try {
            // The text is encrypted with the key from CryptoUtils.loadPublicKey, Base64 encoded
            // and trimmed. If any step throws, the catch resets the retry flag, fails the
            // activation, switches the limit off and returns without calling login.
            reqStr = CryptoUtils.toBase64String(CryptoUtils.encrypt(CryptoUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"), plainText.getBytes())).trim();
        } catch (Exception e) {
            e.printStackTrace();
            reloginTried = false;
            mView.setActivateState(false);
            SimManager.getInstance().registerAppInfo(new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), SeedNetworkLimitUtil.getPackageName()));
            AppLogger.infoMsg("activePackage onFailed SeedCardNetLog, DISABLE ret "+ SeedNetworkLimitUtil.dispatchSeedNetworkLimit2(false));
            return;
        }
        loginParam.setReqStr(reqStr);

        AppLogger.traceMsg(loginParam.toString());
        AppLogger.infoMsg("login  param "+loginParam.getStreamNo());
        CloudApi.getInstance().login(loginParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(activity).untilDestroy())
                .subscribe(new ProgressSubscriber<LoginFb>(activity){
                    @Override
                    protected void _onNext(LoginFb loginFb){
                        handleLoginResult(loginFb);
                    }
                    protected void handleLoginResult(LoginFb loginFb){
                        AppLogger.infoMsg("login  loginFb "+loginFb.getStreamNo()+" getResultCode "+loginFb.getResultCode());
                        AppLogger.traceMsg("流量包置顶成功，启动云卡！");
                        AppLogger.traceMsg("MyFlowActivateActivity loginAuto BACK_LOGIN_TYPE_ACTIVE onSuccess"+loginFb);
                        // Only result code 00000000 is decrypted and parsed; any other code goes
                        // straight to activatePackage with the old token.
                        if(loginFb.getResultCode().equalsIgnoreCase("00000000")){
                            try {
                                String base64String = loginFb.getData();
                                // Decryption uses the same key string as the request, and the
                                // output is Base64 decoded into the response text that replaces
                                // data. If this throws, data keeps its raw value and the split
                                // below runs on that.
                                String decryptString = CryptoUtils.decrypt(CryptoUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"), base64String);
                                byte[] decryptByte = CryptoUtils.decodeBase64String(decryptString);
                                String responseBody = new String(decryptByte);
                                loginFb.setData(responseBody);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Example: data "a|b|c" splits into 3 fields and "b" becomes the
                            // access token; with fewer than 3 fields the token is left unchanged.
                            String[] split = loginFb.getData().split("\\|");
                            if (split.length >= 3) {
                                LoginResult.DataBean data = new LoginResult.DataBean();
                                UserInfo.getInstance().setAccessToken(split[1]);
                            }
                        }
                        // Activation is retried whatever the login result. activatePackage
                        // switches the seed limit on again, and because reloginTried is now true,
                        // a second token error does not log in again.
                        activatePackage(availableFlow);
                    }
                    @Override
                    protected void _onError(String resultCode, String errorMessage){
                        // A login failure ends the cycle: the error is reported, the flag reset,
                        // the activation marked failed and the limit switched off.
                        ServerErrorHandler.handleErrorCode(resultCode, errorMessage);
                        reloginTried = false;
                        mView.setActivateState(false);
                        SimManager.getInstance().registerAppInfo(new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), SeedNetworkLimitUtil.getPackageName()));
                        AppLogger.infoMsg("activePackage onFailed SeedCardNetLog, DISABLE ret "+ SeedNetworkLimitUtil.dispatchSeedNetworkLimit2(false) +", isRomSupportSeedNetworkLimitByUidAndIp = "+SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                    }
                });
    }



    @Override
    public void detachView() {
        // After this the activity is null, which the available-list loader's onPostExecute checks
        // before touching the UI.
        super.detachView();
        activity = null;
    }



}
