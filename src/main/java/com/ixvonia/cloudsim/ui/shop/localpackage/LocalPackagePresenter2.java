/*
 * Shows a list of local data-package offers. It first shows any copies cached for the current
 * customer in a local database, then refreshes them from the server one page at a time.
 * getLocalpackage records the page and category, then either reads the cache on a background
 * thread or goes straight to the network. After a cache read, a quiet refresh follows if items
 * were found, and a refresh with a progress dialog follows otherwise. Each server page is
 * filtered, given to the view and written back to the cache. The view is asked for more while
 * pages remain, and onDestroy and detachView release the subscribers and the activity.
 */
package com.ixvonia.cloudsim.ui.shop.localpackage;

import android.app.Activity;

import com.google.gson.Gson;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.db.AccountHistoryDbHelper;
import com.ixvonia.cloudsim.db.sugar.LoaclPackageDao;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ErrorMappingSubscriber;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoParam;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BackgroundTask;
import com.ixvonia.cloudsim.utils.FlowPackageFilter;
import com.ixvonia.cloudsim.utils.ListUtil;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalPackagePresenter2 extends BasePresenter<LocalPackageContract.View> implements LocalPackageContract.Presenter {

    /**
     * Handed to ProgressSubscriber so it can show its dialog; detachView sets it to null.
     */
    Activity mActivity;
    /**
     * Kept in fields so onDestroy can dispose a pending request; each getPackage call assigns a
     * new subscriber to one of these two fields.
     */
    ProgressSubscriber<DSDSOfferListInfoFb> progressSubscriber;
    ErrorMappingSubscriber<DSDSOfferListInfoFb> noProgressSubscriber;
    /**
     * Read when the request is built, and read again by the subscribers and saveLocalpackage when
     * a response arrives, so a later getLocalpackage call changes the page a still-pending
     * response is handled as.
     */
    private int mCurrentPage;
    /**
     * Sent as the request's category code and passed back to the view in getMore so the view can
     * ask for the next page of the same category.
     */
    private String mCcategorys;

    public LocalPackagePresenter2(Activity activity) {
        super();
        this.mActivity = activity;
    }

    @Override
    public void getLocalpackage(final int currentPage, final String localPackageType, boolean initView) {
        this.mCurrentPage = currentPage;
        this.mCcategorys = localPackageType;
        if (initView){
            geLocalpackageFromLocalDB();
        }else{
            getPackage(true);
        }
    }

    /**
     * Disposes both subscribers and sets them to null, so a second call does nothing and no
     * callback reaches the view after teardown.
     */
    public void onDestroy() {
        if(progressSubscriber != null){
            progressSubscriber.dispose();
            progressSubscriber = null;
        }
        if(noProgressSubscriber != null){
            noProgressSubscriber.dispose();
            noProgressSubscriber = null;
        }
    }

    /**
     * Builds one page request from user, config and locale data. showProgress picks a subscriber
     * tied to the activity's progress dialog or one without any dialog.
     */
    private void getPackage(boolean showProgress){
        String iso2s = UserInfo.getInstance().getIso2Belong();
        AppLogger.debugMsg("getLocalpackage  iso2s = " + iso2s + " PREFERENCE_NAME = " + PreferenceHelper.currentPrefFile);
        // Falls back to "CN" when the user's region is null or an empty string, so the request
        // never carries an empty mcc.
        String mIso2 = "CN";
        if(iso2s != null && !"".equalsIgnoreCase(iso2s)){
            mIso2 = iso2s;
        }

        DSDSOfferListInfoParam dsdsOfferListInfoParam = new DSDSOfferListInfoParam();
        dsdsOfferListInfoParam.setStreamNo(SerialNumberUtil.getStreamNo());
        dsdsOfferListInfoParam.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
        dsdsOfferListInfoParam.setLangType(LocaleUtils.getLocaleTag());
        dsdsOfferListInfoParam.setMvnoCode(CloudsimApp.getInstance().getConfig().getMvnoCode());
        dsdsOfferListInfoParam.setCurrentPage(mCurrentPage);

        // Page size is fixed at 50; paging below relies on the server's totalPageCount for this
        // size.
        dsdsOfferListInfoParam.setPerPageCount(50);
        dsdsOfferListInfoParam.setChannelType("DSDS");
        dsdsOfferListInfoParam.setTerminalType("DSDS");
        dsdsOfferListInfoParam.setMcc(mIso2);
        dsdsOfferListInfoParam.setLoginCustomerId(UserInfo.getInstance().getUserId());

        dsdsOfferListInfoParam.setMccFlag("WHITE");
        dsdsOfferListInfoParam.setLoginCustomerId(UserInfo.getInstance().getUserId());
        dsdsOfferListInfoParam.setGoodsCode("");
        dsdsOfferListInfoParam.setCategoryCode(mCcategorys);

        AppLogger.infoMsg("queryDSDSOfferListInfo param " + dsdsOfferListInfoParam.getStreamNo());
        AppLogger.debugMsg("queryDSDSOfferListInfo param " + dsdsOfferListInfoParam.toString());

        // Both branches handle the response the same way; the progress branch is used on a direct
        // refresh or when the cache was empty, the other when cached offers are already shown.
        if(showProgress){
            progressSubscriber = new ProgressSubscriber<DSDSOfferListInfoFb>(mActivity){

                @Override
                protected void _onNext(DSDSOfferListInfoFb offerListInfoFb) {
                    DSDSOfferListInfoFb.DataBean bean = offerListInfoFb.getData();
                    if(bean != null){
                        AppLogger.infoMsg("queryDSDSOfferListInfo recommendOfferFb " + offerListInfoFb.getStreamNo() + " code " + offerListInfoFb.getResultCode());
                        AppLogger.debugMsg("queryDSDSOfferListInfo bean " + bean);

                        // An empty or missing list ends paging with the no-package tip, and
                        // nothing is saved, so the cache keeps its old rows.
                        if(ListUtil.isEmpty(bean.getDataList())){
                            AppLogger.debugMsg("getFlowData getDataList:  没有本地流量包");
                            if(mView != null){
                                mView.setNoPackageTips();
                            }
                        }else{
                            AppLogger.infoMsg("bean.getTotalPageCount():" + bean.getTotalPageCount() + " | currentPage:" + mCurrentPage);

                            // Copies the server list into a new list, so the filter gets a list
                            // owned by this presenter.
                            List<DSDSOfferListInfoFb.DataBean.DataListBean> tempLocalpackageList = new ArrayList<>();
                            for(DSDSOfferListInfoFb.DataBean.DataListBean data:bean.getDataList()){
                                tempLocalpackageList.add(data);
                            }
                            AppLogger.infoMsg("queryDSDSOfferListInfo tempLocalpackageList " + tempLocalpackageList.size() + "  " + (mView != null));
                            if(tempLocalpackageList != null && tempLocalpackageList.size() >0){

                                // The view and the cache both receive the same filtered list, so
                                // offers removed by the filter are not cached.
                                List<DSDSOfferListInfoFb.DataBean.DataListBean> filterLocalpackageList = FlowPackageFilter.filterDsdsOffers(tempLocalpackageList);
                                if(mView != null){
                                    mView.setLocalPackageData(filterLocalpackageList);
                                }

                                saveLocalpackage(filterLocalpackageList);
                            }else{
                                if(mView != null){
                                    mView.setLocalPackageData(null);
                                }
                            }

                            // The view receives the page just loaded, not the next one. For
                            // example, page 1 with totalPageCount 3 calls getMore(1, category),
                            // while page 3 of 3 shows the no-package tip as the end of the list.
                            if(mCurrentPage < bean.getTotalPageCount()){//如果总页数大于当前页数，继续拉取
                                if(mView != null){
                                    mView.getMore(mCurrentPage, mCcategorys);
                                }
                            }else{
                                if(mView != null){
                                    mView.setNoPackageTips();
                                }
                            }
                        }
                    }else
                    {
                        AppLogger.debugMsg("getFlowData DataBean: 为null ");
                    }
                }

                @Override
                protected void _onError(String errorCode, String errorMsg) {
                    if (mView != null) {
                        mView.setNoInternetTips(errorCode, errorMsg);
                    }
                    ServerErrorHandler.handleErrorCode(errorCode, errorMsg);
                }
            };

            // Composed with the IO-to-main transformer and then the result-check transformer
            // before the progress subscriber receives anything.
            CloudApi.getInstance().queryDsdsOfferList(dsdsOfferListInfoParam).compose(RxTransformers.getInstance().ioToMainTransformer())
                    .compose(RxTransformers.getInstance().checkResultTransformer())
                    .subscribe(progressSubscriber);
        }else{
            // Quiet refresh without a dialog, used after cached offers have been shown.
            noProgressSubscriber = new ErrorMappingSubscriber<DSDSOfferListInfoFb>(){

                @Override
                protected void _onNext(DSDSOfferListInfoFb offerListInfoFb) {
                    DSDSOfferListInfoFb.DataBean bean = offerListInfoFb.getData();
                    if(bean != null){
                        AppLogger.infoMsg("queryDSDSOfferListInfo recommendOfferFb " + offerListInfoFb.getStreamNo() + " code " + offerListInfoFb.getResultCode());
                        if(ListUtil.isEmpty(bean.getDataList())){
                            AppLogger.infoMsg("getFlowData getDataList:  没有本地流量包");
                            mView.setNoPackageTips();
                        }else{
                            AppLogger.infoMsg("bean.getTotalPageCount():" + bean.getTotalPageCount() + " | currentPage:" + mCurrentPage);

                            List<DSDSOfferListInfoFb.DataBean.DataListBean> tempLocalpackageList = new ArrayList<>();
                            for(DSDSOfferListInfoFb.DataBean.DataListBean data:bean.getDataList()){
                                tempLocalpackageList.add(data);
                            }
                            if(tempLocalpackageList != null && tempLocalpackageList.size() >0){

                                List<DSDSOfferListInfoFb.DataBean.DataListBean> filterLocalpackageList = FlowPackageFilter.filterDsdsOffers(tempLocalpackageList);
                                mView.setLocalPackageData(filterLocalpackageList);

                                saveLocalpackage(filterLocalpackageList);
                            }else{
                                mView.setLocalPackageData(null);
                            }

                            // Same paging rule as the progress branch: while mCurrentPage is below
                            // totalPageCount the view is asked for more.
                            if(mCurrentPage < bean.getTotalPageCount()){//如果总页数大于当前页数，继续拉取
                                mView.getMore(mCurrentPage, mCcategorys);
                            }else{
                                mView.setNoPackageTips();
                            }
                        }
                    }else
                    {
                        AppLogger.infoMsg("getFlowData DataBean: 为null ");
                    }

                }

                @Override
                protected void _onError(String errorCode, String errorMsg) {
                    if (mView != null) {
                        mView.setNoInternetTips(errorCode, errorMsg);
                    }
                    ServerErrorHandler.handleErrorCode(errorCode, errorMsg);
                }
            };
            CloudApi.getInstance().queryDsdsOfferList(dsdsOfferListInfoParam).compose(RxTransformers.getInstance().ioToMainTransformer())
                    .compose(RxTransformers.getInstance().checkResultTransformer())
                    .subscribe(noProgressSubscriber);
        }
    }

    /**
     * Orders offers in place: BTTC before SWBY before the rest, and offers of one category by
     * price, lowest first. Equal prices, and two categories that are neither BTTC nor SWBY,
     * compare as equal, and every item needs a non-null category code.
     */
    public  void sort(List<DSDSOfferListInfoFb.DataBean.DataListBean> personList){

        Collections.sort(personList,  new Comparator<DSDSOfferListInfoFb.DataBean.DataListBean>() {
            @Override
            public int compare(DSDSOfferListInfoFb.DataBean.DataListBean o1, DSDSOfferListInfoFb.DataBean.DataListBean o2) {
                // Starts at 1, so any pair no branch below sets sorts o1 after o2. For example, o1
                // in LLTC against o2 in BTTC returns 1.
                int ret =  1;

                // Category codes are compared with compareTo, which is case-sensitive, while the
                // branches below use equalsIgnoreCase; "swby" and "SWBY" therefore count as
                // different categories here.
                if((o1.getCategoryCode().compareTo(o2.getCategoryCode())) == 0){//如果是相同的套餐，按价格从小到大排序
                    if("SWBY".equalsIgnoreCase(o1.getCategoryCode())){

                        // Inside SWBY, an offer whose attrMap is null sorts before the other,
                        // checked on o1 first, so two null attrMaps give -1.
                        if(o1.getAttrMap() == null){
                            ret = -1;
                        }else if(o2.getAttrMap() == null){
                            ret = 1;
                        }else{

                            // A null effType sorts first in the same way, again checked on o1
                            // before o2.
                            if(o1.getAttrMap().getEffType() == null){
                                ret = -1;
                            }else if(o2.getAttrMap().getEffType() == null){
                                ret = 1;
                            }else{
                                // With equal effType the order is by price, lowest first, through
                                // strToDou.
                                if(o1.getAttrMap().getEffType().compareTo(o2.getAttrMap().getEffType()) == 0){

                                    double v1 = strToDou(o1.getGoodsPrice());
                                    double v2 = strToDou(o2.getGoodsPrice());

                                    ret = Double.compare(v1, v2);
                                }else{
                                    // With different effType the result depends only on o1's
                                    // expType: IMMEDIATELY puts o1 after o2, and anything else
                                    // puts it before.
                                    if("IMMEDIATELY".equalsIgnoreCase(o1.getAttrMap().getExpType())){
                                        ret = 1;
                                    }else{
                                        ret = -1;
                                    }
                                }
                            }
                        }
                    }else{
                        // Categories other than SWBY are ordered by price alone.
                        double v1 = strToDou(o1.getGoodsPrice());
                        double v2 = strToDou(o2.getGoodsPrice());
                        ret = Double.compare(v1, v2);
                    }
                }else{
                    // Across categories BTTC goes first, then SWBY; any two other categories compare as equal.
                    if("BTTC".equalsIgnoreCase(o1.getCategoryCode())){
                        ret = -1;
                    }else if("SWBY".equalsIgnoreCase(o1.getCategoryCode())){
                        if("BTTC".equalsIgnoreCase(o2.getCategoryCode())){
                            ret = 1;
                        }else{
                            ret = -1;
                        }
                    }else if("LLTC".equalsIgnoreCase(o1.getCategoryCode())){

                    }
                    // This check runs after the branches above and sets the result to 0 whenever
                    // neither offer is BTTC or SWBY.
                    if(!"BTTC".equalsIgnoreCase(o1.getCategoryCode()) && !"SWBY".equalsIgnoreCase(o1.getCategoryCode())
                            && !"BTTC".equalsIgnoreCase(o2.getCategoryCode()) && !"SWBY".equalsIgnoreCase(o2.getCategoryCode())){
                        ret = 0;
                    }

                }


                return ret;
            }
        });
    }

    /**
     * Turns a price string into a double. A null or unparsable price gives 0.0 and is logged, so
     * such offers sort as the cheapest.
     */
    private double strToDou(String sPrice){
        double ret = 0;
        try {
            ret = Double.valueOf(sPrice);
        }catch (Exception e){
            ret = 0.0;
            AppLogger.infoMsg("strToDou Exception  sPrice = " + sPrice);
        }

        return ret;
    }

    @Override
    public void saveLocalpackage(final List<DSDSOfferListInfoFb.DataBean.DataListBean> avaibleFlowList) {
        // Takes the page number now, so a later change to mCurrentPage before the task runs does
        // not change whether the old rows are cleared.
        final int page = mCurrentPage;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                try{
                    // Only the first page clears the cached offers; later pages are added to them.
                    if(page <= 1){
                        // Deletes only the current customer's rows; other customers' cached offers
                        // stay.
                        LoaclPackageDao.deleteAll(LoaclPackageDao.class, "customerId = ?", UserInfo.getInstance().getUserId());
                    }
                    for(int i=0;i<avaibleFlowList.size();i++){
                        DSDSOfferListInfoFb.DataBean.DataListBean S = avaibleFlowList.get(i);

                        LoaclPackageDao loaclPackageDao = new LoaclPackageDao();
                        loaclPackageDao.setCustomerId(UserInfo.getInstance().getUserId());
                        loaclPackageDao.setGoodsJsonData(gson.toJson(S));
                        loaclPackageDao.save();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void geLocalpackageFromLocalDB() {
        ThreadPoolManager.getInstance().executeTask(new BackgroundTask<List<DSDSOfferListInfoFb.DataBean.DataListBean>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public List<DSDSOfferListInfoFb.DataBean.DataListBean> doInBackground() {
                List<DSDSOfferListInfoFb.DataBean.DataListBean> result = null;
                Gson gson = new Gson();
                String customerId = UserInfo.getInstance().getUserId();
                // The Sugar context must be ready before LoaclPackageDao is queried from this
                // background thread.
                AccountHistoryDbHelper.ensureSugarContext();
                try {
                    // Only rows saved for the current user id are read back, and each row's JSON
                    // is turned back into an offer with Gson.
                    List<LoaclPackageDao> historyList = LoaclPackageDao.find(LoaclPackageDao.class, "customerId = ?", customerId);
                    AppLogger.infoMsgWithTag("Localpackage","geLocalpackageFromLocalDB  2 size " + historyList.size());

                    result = new ArrayList<>();
                    for(int i=0;i< historyList.size();i++){
                        result.add(gson.fromJson(historyList.get(i).getGoodsJsonData(), DSDSOfferListInfoFb.DataBean.DataListBean.class));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }

            @Override
            public void onPostExecute(List<DSDSOfferListInfoFb.DataBean.DataListBean> result) {
                // Cached offers are shown at once and then refreshed without a dialog; an empty or
                // failed read falls back to a refresh with a progress dialog.
                if(result != null && result.size() > 0){
                    mView.setLocalPackageData(result);
                    AppLogger.infoMsg("HomeActivity geLocalpackageFromLocalDB result.size() : " + result.size());
                    getPackage(false);
                }else{
                    getPackage(true);
                    AppLogger.infoMsg("HomeActivity geLocalpackageFromLocalDB result == null : ");
                }
            }
        });
    }

    /**
     * Removes offers with a repeated goodsId in place and keeps the first occurrence. Every
     * goodsId must be non-null. The inner loop runs from the end, so a removal never shifts an
     * index still to be checked; for ids A,B,A,C,B the list becomes A,B,C.
     */
    public void removeDuplicate(List<DSDSOfferListInfoFb.DataBean.DataListBean> list) {
        AppLogger.debugMsg("删除前 list.size : " + list.size());
        for ( int i = 0 ; i < list.size() - 1 ; i ++ ) {
            for ( int j = list.size() - 1 ; j > i; j -- ) {
                if (list.get(j).getGoodsId().equals(list.get(i).getGoodsId())) {
                    list.remove(j);
                }
            }
        }

        AppLogger.debugMsg("删除后 list.size : " + list.size());
    }

    @Override
    public void detachView(){
        super.detachView();
        mActivity = null;
    }

}
