/*
 * Builds a feedback request from a string array, sends it through CloudApi and reports the outcome
 * to the attached view as one boolean. submitFeedback fills AddFeedbackInfoParam with session and
 * locale values and packs the device details into a JSON string. It then subscribes with a
 * ProgressSubscriber tied to the activity given at construction. That activity is shared by the
 * request chain and the subscriber, and detachView clears it, so submissions must happen while the
 * presenter is attached.
 */
package com.ixvonia.cloudsim.ui.feedback.mvp;

import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.base.BasePresenterImpl;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.feedback.param.AddFeedbackInfoParam;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPresenterImpl extends BasePresenterImpl<FeedbackContract.FeedbackView> implements FeedbackContract.FeedbackPresenter {

    /**
     * Held from construction until detachView sets it to null.
     */
    BaseMVPActivity activity;

    public FeedbackPresenterImpl(BaseMVPActivity activity) {
        this.activity = activity;
    }

    public void submitFeedback(String[] param) {
        // Needs at least nine entries: index 0 is the feedback text and indexes 1 to 8 fill the
        // JSON. Entries past index 8 are ignored, so an array of 10 is accepted.
        if(param==null||param.length<9){
            throw new IllegalArgumentException("param not null and lenth = 9");
        }
        AddFeedbackInfoParam infoParam = new AddFeedbackInfoParam();
        infoParam.setStreamNo(SerialNumberUtil.getStreamNo());
        infoParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        infoParam.setLangType(LocaleUtils.getLocaleTag());
        infoParam.setMvnoCode(AccessParamConst.MVNO_CODE);
        infoParam.setUserCode(UserInfo.getInstance().getUserCode());
        // The title is a fixed value, not taken from the array.
        infoParam.setFbTittle("feedback_dsds");
        infoParam.setFbContext(param[0]);

        AppLogger.infoMsg("addFeedBack  param " +infoParam.getStreamNo());

        JSONObject json = new JSONObject();
        // If a put throws, the stack trace is printed and the later keys are skipped, but the
        // partly filled JSON is still sent.
        try {
            json.put("model",param[1]);
            json.put("chip",param[2]);
            json.put("os",param[3]);
            json.put("version",param[4]);
            json.put("area",param[5]);
            json.put("time",param[6]);
            json.put("contact",param[7]);
            json.put("logName",param[8]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        infoParam.setTmlMsg(json.toString());
        CloudApi.getInstance().addFeedbackInfo(infoParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(activity).untilDestroy())
                .subscribe(new ProgressSubscriber<Object>(activity){
                    @Override
                    protected void _onNext(Object data) {
                        // The payload is cast to BaseResponseData, so any other type reaching here
                        // throws ClassCastException.
                        handleResponse((BaseResponseData) data);
                    }

                    protected void handleResponse(BaseResponseData data){
                        AppLogger.infoMsg("addFeedBack  _onNext "+data.getStreamNo()+" ResultCode "+data.getResultCode());
                        // Any value reaching _onNext counts as success; the result code is only
                        // logged.
                        FeedbackPresenterImpl.this.mView.onSubmitResult(true);
                    }

                    @Override
                    protected void _onError(String resultCode, String message) {
                        AppLogger.infoMsg("addFeedBack  _onError "+message+" ResultCode " +resultCode);
                        // The error goes to the shared handler before the view is told that the
                        // submit failed.
                        ServerErrorHandler.handleErrorCode(resultCode,message);
                        FeedbackPresenterImpl.this.mView.onSubmitResult(false);
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        activity =null;
    }
}
