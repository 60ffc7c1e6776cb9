/*
 * Fetches the user's available and unavailable packages page by page, activates a single package,
 * and reports each result to MyFlowContact.View. Each request builds a parameter object with
 * stream number, partner code, user id and language. It then runs through the same three compose
 * steps: the common flowable, result handling and a lifecycle binding to the held activity. The
 * two list fetches request the next page from inside the response handler, so pages arrive one at
 * a time and in order. The activity reference is set in the constructor and cleared in detachView.
 */
package com.ixvonia.cloudsim.ui.personal.flow;

import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.base.RxPresenter;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.rxlifecycle.RxLifecycle;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.ui.myflowdata.param.ActivePackageParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserAvailableParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserUnavailableParam;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.StreamNoUtil;
import com.ixvonia.cloudsim.utils.UmengUtil;

import java.util.HashMap;

public class MyFlowPresenter extends RxPresenter<MyFlowContact.View> implements MyFlowContact.Presenter{

    /**
     * Passed to ProgressSubscriber, the lifecycle binding and the analytics call; it is null after
     * detachView, so requests must be made before detaching.
     */
    BaseMVPActivity mBaseMvpActivity;

    public MyFlowPresenter(BaseMVPActivity activity) {
        this.mBaseMvpActivity = activity;
    }

    /**
     * Example: called with 1 while the server reports totalPageCount 3, page 1 is delivered and
     * page 2 requested, then page 2 is delivered and page 3 requested, and page 3 is delivered and
     * the chain stops.
     */
    @Override
    public void getAvaibleFlow(int currPage){
        UserAvailableParam param = new UserAvailableParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(UserInfo.getIstance().getUserId());
        param.setLangType(Prefs.getLocaleLang());
        // Ten entries per page, so a list of 25 entries takes three chained requests.
        param.setPerPageCount(10);
        param.setTerminalType("DSDS");
        param.setCurrentPage(currPage);
        JLog.d(param);
        CloudApi.getInstance()
                .queryUserAvailableOfferListInfo(param)
                .compose(RxJavaHelper.getInstance().<UserAvailableFb>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<UserAvailableFb>flowableHandleResult())
                .compose(RxLifecycle.<UserAvailableFb>bindBaseMVPActivity(mBaseMvpActivity).<UserAvailableFb>withFlowable())
                .subscribe(new ProgressSubscriber<UserAvailableFb>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(UserAvailableFb feeback) {
                        // The next page is requested only after this one has arrived, so only one
                        // list request is in flight at a time.
                        if(feeback.getData().getCurrentPage() < feeback.getData().getTotalPageCount()){    //递归获取
                            mView.setAvailableFlow(feeback);
                            getAvaibleFlow(feeback.getData().getCurrentPage() + 1);
                        } else {
                            mView.setAvailableFlow(feeback);
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // An error ends the chain: pages already passed to the view stay
                        // delivered, and later pages are never requested.
                        ServerFbErrorHandler.handleServerErrorCode(resultCode , resultDesc);
                    }
                });
    }

    /**
     * Pages the same way as getAvaibleFlow, with the same flowableHandleResult step, so error
     * results reach _onError rather than _onNext.
     */
    @Override
    public void getUnavaibleFlow(int currPage) {
        UserUnavailableParam param = new UserUnavailableParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(UserInfo.getIstance().getUserId());
        param.setLangType(Prefs.getLocaleLang());
        param.setTerminalType("DSDS");
        param.setPerPageCount(10);
        param.setCurrentPage(currPage);
        JLog.d(param);

        CloudApi.getInstance()
                .queryUserUnavailableOfferListInfo(param)
                .compose(RxJavaHelper.getInstance().<UserAvailableFb>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<UserAvailableFb>flowableHandleResult())
                .compose(RxLifecycle.<UserAvailableFb>bindBaseMVPActivity(mBaseMvpActivity).<UserAvailableFb>withFlowable())
                .subscribe(new ProgressSubscriber<UserAvailableFb>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(UserAvailableFb feeback) {
                        // Each page gets its own setUnavailableFlow call, so the view sees every
                        // page separately rather than one merged list.
                        if(feeback.getData().getCurrentPage() < feeback.getData().getTotalPageCount()){    //递归获取
                            mView.setUnavailableFlow(feeback);
                            getUnavaibleFlow(feeback.getData().getCurrentPage() + 1);
                        } else {
                            mView.setUnavailableFlow(feeback);
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        ServerFbErrorHandler.handleServerErrorCode(resultCode , resultDesc);
                    }
                });
    }

    @Override
    public void activePackage(final UserAvailableFb.DataBean.DataListBean bean) {
        ActivePackageParam param = new ActivePackageParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(UserInfo.getIstance().getUserId());
        param.setLangType(Prefs.getLocaleLang());
        // The entry's relation id, goods type and goods name fill the order relation, disc type
        // and goods code fields.
        param.setOrderRelationId(bean.getRelationId());
        param.setDiscType(bean.getGoodsType());
        param.setGoodsCode(bean.getGoodsName());
        JLog.d(param);
        CloudApi.getInstance()
                .activePackage(param)
                .compose(RxJavaHelper.getInstance().<BaseResponseData>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<BaseResponseData>flowableHandleResult())
                .compose(RxLifecycle.<BaseResponseData>bindBaseMVPActivity(mBaseMvpActivity).<BaseResponseData>withFlowable())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(BaseResponseData baseResponseData) {
                        // On success it records an analytics event with the package id, its name
                        // and the temporary account country before telling the view.
                        HashMap<String, String> values = new HashMap<String, String>();
                        values.put("GoodsId", bean.getGoodsId());
                        values.put("goodsName", bean.getGoodsName());
                        values.put("country", UserInfo.getIstance().getTempAccountISO2());
                        UmengUtil.event(mBaseMvpActivity, "event033", values, 10);
                        mView.activePackageReturned(true);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // These two result codes are reported to the view as success and skip the
                        // shared error handler; every other code goes through the handler and is
                        // reported as failure.
                        if (resultCode.equals("01040107") || resultCode.equals("01040076")) {
                            mView.activePackageReturned(true);
                        } else {
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                            mView.activePackageReturned(false);
                        }
                    }
                });


    }

    @Override
    public void detachView() {
        // The base detach runs first, then the activity reference is dropped so the presenter no
        // longer holds the screen.
        super.detachView();
        mBaseMvpActivity = null;
    }
}
