/*
 * Queries one page of usage history records for a time range and passes the list and its total
 * count to FlowHistoryContact.View. The user id comes from shared preferences under KEY_USER_ID.
 * The response handler separates several outcomes, either through the totalCount argument or by
 * not calling the view at all. Unlike MyFlowPresenter, the chain has no RxLifecycle step.
 */
package com.ixvonia.cloudsim.ui.personal.flowhistory.request;

import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.RxPresenter;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.ui.personal.flowhistory.fb.QueryFlowHistoryFb;
import com.ixvonia.cloudsim.ui.personal.flowhistory.param.QueryFlowHistoryParam;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.SharedPreferencesUtil;
import com.ixvonia.cloudsim.utils.StreamNoUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;

public class FlowHistoryPresenter extends RxPresenter<FlowHistoryContact.View>
        implements FlowHistoryContact.Presenter {
    /**
     * Passed to ProgressSubscriber and cleared in detachView.
     */
    BaseMVPActivity mBaseMvpActivity;

    public FlowHistoryPresenter(BaseMVPActivity activity) {
        this.mBaseMvpActivity = activity;
    }

    @Override
    public void queryFlowHistory(long start, long end, int offset) {
        QueryFlowHistoryParam param = new QueryFlowHistoryParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(SharedPreferencesUtil.getString("KEY_USER_ID"));
        param.setLangType(Prefs.getLocaleLang());
        param.setBgTime(start);
        param.setEndTime(end);
        param.setCurrentPage(offset);
        param.setPerPageCount(20);

        JLog.d("queryFlowHistory   param: " + param.toString());
        JLog.i("queryFlowHistory   param: " + param.getStreamNo());

        CloudApi.getInstance()
                .queryFlowHistory(param)
                .compose(RxJavaHelper.getInstance().<QueryFlowHistoryFb>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<QueryFlowHistoryFb>flowableHandleResult())
                .subscribe(new ProgressSubscriber<QueryFlowHistoryFb>(mBaseMvpActivity){
                    @Override
                    protected void _onNext(QueryFlowHistoryFb queryFlowHistoryFb) {
                        JLog.i("queryFlowHistory Fb.getResultCode():" +
                                queryFlowHistoryFb.getResultCode());
                        JLog.d("queryFlowHistory Fb.getResultCode():" +
                                queryFlowHistoryFb.toString()
                        );
                        // Only this exact code, compared case-insensitively, counts as success;
                        // any other code goes to the shared handler, and the view is not updated.
                        if(queryFlowHistoryFb.getResultCode().equalsIgnoreCase("00000000")){
                            QueryFlowHistoryFb.DataBean data = queryFlowHistoryFb.getData();
                            // A null data object or null list only shows a toast and returns, so
                            // the view keeps whatever it showed before.
                            if(data == null){
                                ToastUtils.showShortToast("流量字典为空");
                                return;
                            }
                            if(data.getDataList() == null){
                                ToastUtils.showShortToast("流量集合为空");
                                return;
                            }
                            JLog.d("QueryFlowHistory Fb_size:" + data.getDataList().size());

                            // The null test repeats the check above, so only an empty list reaches
                            // this branch, and the view gets null and 0.
                            if(data.getDataList() == null || data.getDataList().size() == 0){
                                mView.setFlowHistory(null, 0);
                                return;
                            }
                                JLog.d("datalist is setNewData");
                                // totalCount comes from the server data, not from this page's
                                // size; for example, a full first page of 20 may arrive with
                                // totalCount 45.
                                mView.setFlowHistory(data.getDataList(), data.getTotalCount());
                        }else {
                            JLog.i("QueryFlowHistoryFb  _onClick:" );
                            ServerFbErrorHandler.handleServerErrorCode(queryFlowHistoryFb);
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        ServerFbErrorHandler.handleServerErrorCode(resultCode ,resultDesc);
                        // -1 marks a failed request, which keeps it apart from the 0 sent for an
                        // empty result.
                        mView.setFlowHistory(null, -1);
                        JLog.i("resultCode:" + resultCode + " | resultDesc:" + resultDesc);
                    }
                });
    }

    @Override
    public void detachView() {
        // After the base detach the activity reference is dropped, so later queries would hand
        // null to ProgressSubscriber.
        super.detachView();
        mBaseMvpActivity = null;
    }
}
