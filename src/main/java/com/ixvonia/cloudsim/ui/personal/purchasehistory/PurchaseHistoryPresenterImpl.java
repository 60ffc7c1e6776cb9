package com.ixvonia.cloudsim.ui.personal.purchasehistory;

import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BasePresenterImpl;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;

/**
 * Presenter for the purchase history screen. It loads one page of records through CloudApi and
 * passes a successful result to the attached view.
 */
public class PurchaseHistoryPresenterImpl extends BasePresenterImpl<PurchaseHistoryContract.PurchaseHistoryView>
        implements PurchaseHistoryContract.PurchaseHistoryPresenter {

    String status ="FINISHED";
    BaseMVPActivity activity;

    public PurchaseHistoryPresenterImpl(BaseMVPActivity activity){
        this.activity = activity;
    }

    @Override
    public void loadPurchaseHistory(int page, long beginTime, long endTime) {
        QueryPurchaseHistoryParam param = new QueryPurchaseHistoryParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
        param.setLangType(LocaleUtils.getLocaleTag());

        param.setBgTime(beginTime);
        param.setEndTime(endTime);

        param.setCurrentPage(page);
        // Page size is fixed at 20, so page picks which block of 20 records comes back.
        param.setPerPageCount(20);

        AppLogger.infoMsg("queryPurchaseHistory param  " + param.getStreamNo() );
        // The request is bound to the activity until it is destroyed, and it reports through a
        // ProgressSubscriber tied to that same activity.
        CloudApi.getInstance().queryPurchaseHistory(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(activity).untilDestroy())
                .subscribe(new ProgressSubscriber(activity) {
                    @Override
                    protected void _onNext(Object o) {
                        QueryPurchaseHistoryFb response = (QueryPurchaseHistoryFb) o;
                        handleResult(response);
                    }

                    protected void handleResult(QueryPurchaseHistoryFb response) {
                        if (response != null) {
                            AppLogger.infoMsg("queryPurchaseHistory _onNext  " + response.getStreamNo() + " ResultCode " + response.getResultCode());
                            // Only the result code "00000000" counts as success. Any other code
                            // goes to the shared server error handler, and the view is left
                            // unchanged. A null response is dropped without any call.
                            if (response.getResultCode().equalsIgnoreCase("00000000")) {
                                mView.showPurchaseHistory(response);
                            } else {
                                ServerErrorHandler.handleServerError(response);
                            }
                        }
                    }

                    @Override
                    protected void _onError(String errorcode, String msg) {
                        AppLogger.infoMsg("queryPurchaseHistory _onError  " + msg + " ResultCode " + errorcode);
                        // The view is told about the error before the shared error-code handler
                        // runs.
                        mView.setNoInternetTips(errorcode,msg);
                        ServerErrorHandler.handleErrorCode(errorcode, msg);
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // The activity reference is dropped on detach, so the presenter no longer holds it.
        activity = null;
    }

}
