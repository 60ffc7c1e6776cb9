/*
 * Builds a feedback request from a string array, sends it through CloudApi and tells the attached
 * view whether it succeeded; a second path hands a log file name to FeedbackUtil and maps its
 * three outcomes to the view. The activity given to the constructor hosts the progress subscriber
 * and is the lifecycle binding target for the request. sendFeedBack reads that activity field,
 * which detachView sets to null after the base detach.
 */
package com.ixvonia.cloudsim.ui.feedback.request;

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
import com.ixvonia.cloudsim.ui.feedback.param.AddFeedbackInfoParam;
import com.ixvonia.cloudsim.utils.FeedbackUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.StreamNoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: FeedBack Presenter
 */

public class FeedBackPresent extends RxPresenter<FeedBackContact.View> implements FeedBackContact.Presenter {

    /**
     * Host for ProgressSubscriber and target of the lifecycle binding; set to null in detachView.
     */
    BaseMVPActivity mBaseMvpActivity;

    public FeedBackPresent(BaseMVPActivity mActivity) {
        mBaseMvpActivity = mActivity;
    }

    @Override
    public void sendFeedBack(String[] param) {
        // At least nine entries are required: index 0 becomes the feedback body and indexes 1 to 8
        // fill the device JSON, so any extra entries are ignored.
        if (param == null || param.length < 9) {
            throw new IllegalArgumentException("param not null and lenth = 9");
        }
        AddFeedbackInfoParam mAddFeedBackParam = new AddFeedbackInfoParam();
        // Fixed request fields: a new stream number, the partner and MVNO constants, the saved
        // locale and the current user's code.
        mAddFeedBackParam.setStreamNo(StreamNoUtil.getStreamNo());
        mAddFeedBackParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        mAddFeedBackParam.setLangType(Prefs.getLocaleLang());
        mAddFeedBackParam.setMvnoCode(AccessParamConst.MVNO_CODE);
        mAddFeedBackParam.setUserCode(UserInfo.getIstance().getUserCode());
        mAddFeedBackParam.setFbTittle("feedback_dsds");
        mAddFeedBackParam.setFbContext(param[0]);
        JLog.i("addFeedBack  param " + mAddFeedBackParam.getStreamNo());
        // Device details travel as one JSON string in tmlMsg, keyed model, chip, os, version,
        // area, time, contact and logName; if a put throws, the stack trace is printed and the
        // partly filled object is still sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("model", param[1]);
            obj.put("chip", param[2]);
            obj.put("os", param[3]);
            obj.put("version", param[4]);
            obj.put("area", param[5]);
            obj.put("time", param[6]);
            obj.put("contact", param[7]);
            obj.put("logName", param[8]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAddFeedBackParam.setTmlMsg(obj.toString());
        // The chain applies the common flowable transformer, then the result handler, then the
        // activity lifecycle binding; _onNext and _onError each end in exactly one
        // sendFeedBackCallBack.
        CloudApi.getInstance().addFeedBack(mAddFeedBackParam)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.getInstance().flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseMvpActivity).withFlowable())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(BaseResponseData resultData) {
                        JLog.i("addFeedBack  _onNext " + resultData.getStreamNo() + " ResultCode "
                                + resultData.getResultCode());

                        mView.sendFeedBackCallBack(true);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        JLog.i("addFeedBack  _onError " + resultDesc + " ResultCode " + resultCode);
                        // The server error code goes to the shared handler before the view hears
                        // of the failure.
                        ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);

                        mView.sendFeedBackCallBack(false);
                    }
                });

    }

    @Override
    public void upLoadLog(String fileName) {
        // Each FeedbackUtil outcome maps to one uploadCallBack: only sucessful reports true, and
        // the info string names which outcome fired.
        FeedbackUtil.uploadLog(fileName, new FeedbackUtil.UpCallback() {
            @Override
            public void tooBig() {
                mView.uploadCallBack(false, "uploadLog tooBig");
            }

            @Override
            public void sucessful() {
                mView.uploadCallBack(true, "uploadLog sucessful");
            }

            @Override
            public void fail() {
                mView.uploadCallBack(false, "uploadLog fail");
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Drops the activity so this presenter no longer holds it once the view is detached.
        mBaseMvpActivity = null;
    }

}
