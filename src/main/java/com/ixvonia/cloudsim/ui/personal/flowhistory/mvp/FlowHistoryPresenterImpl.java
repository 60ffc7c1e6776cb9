/*
 * Requests one page of flow-usage records for a time range and routes the reply to the attached
 * view. loadFlowHistory builds the query and runs it through thread-switching, result-checking and
 * lifecycle-binding transformers. The subscriber then either hands the list and total to
 * showFlowRecords or reports an error. The view gets (null, 0) for an empty reply and (null, -1)
 * for a failed request, so it can tell the two apart.
 */
package com.ixvonia.cloudsim.ui.personal.flowhistory.mvp;

import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BasePresenterImpl;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ErrorMappingSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.personal.flowhistory.fb.QueryFlowHistoryFb;
import com.ixvonia.cloudsim.ui.personal.flowhistory.param.QueryFlowHistoryParam;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.AppLogger;

/**
 * Introduce:流量使用历史presenter
 */
public class FlowHistoryPresenterImpl extends BasePresenterImpl<FlowHistoryContract.FlowHistoryView> implements FlowHistoryContract.FlowHistoryPresenter {
    /**
     * Used only to bind the request to this activity's lifecycle; detachView clears it, so
     * loadFlowHistory must run before that.
     */
    BaseMVPActivity activity;

    public FlowHistoryPresenterImpl(BaseMVPActivity activity) {
        this.activity = activity;
    }

    /**
     * 获取记录
     */
    public void loadFlowHistory(long bgTime, long endTime, final int pageNum) {
        // The page size is fixed at 20 rows, and the user id is read from preferences under
        // KEY_USER_ID.
        QueryFlowHistoryParam param = new QueryFlowHistoryParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setBgTime(bgTime);
        param.setEndTime(endTime);
        param.setCurrentPage(pageNum);
        param.setPerPageCount(20);
        AppLogger.debugMsg("queryFlowHistory   param: " + param.toString());
        AppLogger.infoMsg("queryFlowHistory   param: " + param.getStreamNo());
        // The subscription is bound to the activity passed in the constructor, which must still be
        // set when this runs.
        CloudApi.getInstance().queryFlowHistory(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(activity).untilDestroy())
                .subscribe(new ErrorMappingSubscriber() {
                    @Override
                    protected void _onNext(Object o) {
                        // Assumes the checked stream emits QueryFlowHistoryFb; any other type
                        // fails the cast.
                        handleFlowHistory((QueryFlowHistoryFb) o);
                    }

                    protected void handleFlowHistory(QueryFlowHistoryFb fb) {
                        AppLogger.infoMsg("queryFlowHistory Fb.getResultCode():" + fb.getResultCode());
                        AppLogger.debugMsg("queryFlowHistory Fb.getResultCode():" + fb.toString());
                        // Only this result code, compared case-insensitively, takes the data path;
                        // every other code goes to ServerErrorHandler.
                        if (fb.getResultCode().equalsIgnoreCase("00000000")) {
                            QueryFlowHistoryFb.DataBean data = fb.getData();
                            // A null data object or a null list only shows a toast; the view is
                            // not called, so it keeps what it last showed.
                            if (null == data) {
                                ToastUtil.showToast("" + "流量字典为空");
                            } else if (null == data.getDataList()) {
                                ToastUtil.showToast("" + "流量集合为空");
                            } else {
                                AppLogger.debugMsg("QueryFlowHistory Fb_size:" + data.getDataList().size());
                                if (data.getDataList()==null||data.getDataList().size()==0) {
                                    // mView is null once the view has detached, so every call to
                                    // it is guarded.
                                    if (null != mView)
                                        mView.showFlowRecords(null, 0);
                                } else {
                                    if (null != mView) {
                                        AppLogger.debugMsg("datalist is setNewData");
                                        mView.showFlowRecords(data.getDataList(), data.getTotalCount());
                                    }
                                }
                            }
                        } else {
                            AppLogger.infoMsg("QueryFlowHistoryFb  _onClick:");
                            ServerErrorHandler.handleServerError(fb);
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // After the server error is shown, a total of -1 tells the view that the
                        // request failed rather than returned nothing (0).
                        ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        if (null != mView)
                            mView.showFlowRecords(null, -1);
                        AppLogger.infoMsg("resultCode:" + resultCode + " | resultDesc:" + resultDesc);
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Drops the activity reference so the presenter does not keep the destroyed screen
        // reachable.
        activity = null;
    }
}
