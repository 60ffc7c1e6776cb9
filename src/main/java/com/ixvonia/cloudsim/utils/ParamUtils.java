/*
 * Builds a parameter query for the current MVNO from the stream number, partner code, locale
 * language and MVNO code, sends it through CloudApi, and handles the reply asynchronously in a
 * NoProgressSubscriber. queryParam picks the destination by the suffix of the requested code and
 * parses the value as an integer into NormalConst, while queryNoAutoStartIso2ListParam stores the
 * raw text in SystemConfig. Neither method returns the value, so callers must read NormalConst or
 * SystemConfig after the reply has arrived. Because the targets are static fields, a later reply
 * overwrites the value from an earlier one.
 */
package com.ixvonia.cloudsim.utils;

import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.NoProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.ui.mvno.QueryMvnoParamInfoFb;
import com.ixvonia.cloudsim.ui.seed.QueryMvnoParamInfoParam;

/**
 * Sends parameter queries for the current MVNO and stores the answers in NormalConst or SystemConfig
 * when the response arrives.
 */
public class ParamUtils {
    /**
     * Taken only by queryNoAutoStartIso2ListParam; queryParam runs without it.
     */
    private static Object lock = new Object();

    public static void queryParam(String paramsCode) {
        // The language field comes from Prefs.getLocaleLang, so it is one of "zh-CN", "zh-TW" or
        // "en-US".
        QueryMvnoParamInfoParam param = new QueryMvnoParamInfoParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        param.setMvnoCode(UserInfo.getIstance().getMvnoCode());
        param.setParamCode(paramsCode);

        // Each response passes through the two RxJavaHelper transformers before it reaches the
        // subscriber, which overrides only _onNext and _onError.
        CloudApi.getInstance()
                .queryMvnoParamInfo(param)
                .compose(RxJavaHelper.getInstance().<QueryMvnoParamInfoFb>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<QueryMvnoParamInfoFb>flowableHandleResult())
                .subscribe(new NoProgressSubscriber<QueryMvnoParamInfoFb>() {
                    @Override
                    protected void _onNext(QueryMvnoParamInfoFb queryMvnoParamInfoFb) {
                        if (queryMvnoParamInfoFb.getData() != null) {
                            // Routing goes by the suffix of the requested code, not the code in
                            // the response. "XLocalBalance" lands in KEY_BALANCE, and a code
                            // ending in neither suffix is received but discarded.
                            if (paramsCode.endsWith("LocalRemainingFlow")) {
                                // Integer.valueOf throws NumberFormatException if the value is not
                                // plain integer text, for example "12.5".
                                NormalConst.KEY_REMAINING_FLOW = Integer.valueOf(queryMvnoParamInfoFb.getData().getParamValue());
                                JLog.d("queryParam " + " KEY_REMAINING_FLOW: " + " " + NormalConst.KEY_REMAINING_FLOW);
                                JLog.d("queryParam " + " KEY_REMAINING_FLOW: " + " " + queryMvnoParamInfoFb.getData().getParamValue());
                            } else if (paramsCode.endsWith("LocalBalance")){
                                NormalConst.KEY_BALANCE = Integer.valueOf(queryMvnoParamInfoFb.getData().getParamValue());
                                JLog.d("queryParam " + "  KEY_BALANCE: " + NormalConst.KEY_BALANCE);
                                JLog.d("queryParam" + " KEY_BALANCE: " + queryMvnoParamInfoFb.getData().getParamValue());
                            }
                        } else {
                            JLog.d("getSpnShow" + " get data is null");
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        JLog.e("getSpnShow" + " onFailed: resultCode: " + resultCode + " resultDesc: " + resultDesc);
                    }
                });
    }

    /**
     * Fetches the "NoAutoStartIso2List" parameter and writes its raw value into SystemConfig.
     */
    public static void queryNoAutoStartIso2ListParam() {
        // Only building the request and subscribing sit inside the block; the reply handler is a
        // separate callback.
        synchronized (lock) {
            QueryMvnoParamInfoParam param = new QueryMvnoParamInfoParam();
            param.setStreamNo(StreamNoUtil.getStreamNo());
            param.setPartnerCode(AccessParamConst.PARTNERCODE);
            param.setLangType(Prefs.getLocaleLang());
            param.setMvnoCode(UserInfo.getIstance().getMvnoCode());
            param.setParamCode("NoAutoStartIso2List");

            CloudApi.getInstance()
                    .queryMvnoParamInfo(param)
                    .compose(RxJavaHelper.getInstance().<QueryMvnoParamInfoFb>getCommonFlowable())
                    .compose(RxJavaHelper.getInstance().<QueryMvnoParamInfoFb>flowableHandleResult())
                    .subscribe(new NoProgressSubscriber<QueryMvnoParamInfoFb>() {
                        @Override
                        protected void _onNext(QueryMvnoParamInfoFb queryMvnoParamInfoFb) {
                            if (queryMvnoParamInfoFb.getData() != null) {
                                // Unlike queryParam, this checks the code echoed in the response,
                                // case-insensitively. A mismatch is only logged and leaves
                                // SystemConfig untouched.
                                if (queryMvnoParamInfoFb.getData().getParamCode().equalsIgnoreCase("NoAutoStartIso2List")) {
                                    JLog.d("queryParam " + " KEY_NO_AUTO_START_ISO2_LIST:" + queryMvnoParamInfoFb.getData().getParamValue());
                                    SystemConfig.getInstance().setNoAutoStartIso2List( queryMvnoParamInfoFb.getData().getParamValue());
                                } else {
                                    JLog.d("queryParam" + " is null");
                                }
                            } else {
                                // A reply without data still overwrites any earlier list, with a
                                // lone comma.
                                SystemConfig.getInstance().setNoAutoStartIso2List(",");
                                JLog.d("getSpnShow" + " get data is null");
                            }
                        }

                        @Override
                        protected void _onError(String resultCode, String resultDesc) {
                            // Failures are only logged, so the previously stored list stays in
                            // effect.
                            JLog.e("getSpnShow" + " onFailed: resultCode: " + resultCode + " resultDesc: " + resultDesc);
                        }
                    });
        }
    }
}
