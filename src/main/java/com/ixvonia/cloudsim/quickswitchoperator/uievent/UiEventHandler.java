/*
 * Turns service-side status objects into error-display UI events and serializes them to JSON. The
 * public onEvent checks the runtime type of its argument. For the kinds it reports, it builds a
 * UiEvent with buildErrorEvent and passes it to dispatchEvent, which serializes it with
 * buildEventJson and hands the text to EventDispatcher.dispatchUiMsg. Several kinds go through
 * type-specific private onEvent overloads that filter further. StartSoftsimException,
 * SoftsimUpdateState and unrecognised types produce nothing. The static builders are public.
 */
package com.ixvonia.cloudsim.quickswitchoperator.uievent;

import android.text.TextUtils;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.notify.NotifyType;
import com.ixvonia.cloudsim.notify.SpeedLimitState;
import com.ixvonia.cloudsim.quickswitchoperator.ErrorInfo;
import com.ixvonia.cloudsim.quickswitchoperator.UiEvent;
import com.ixvonia.cloudsim.quickswitchoperator.UiEventType;
import com.ixvonia.cloudsim.quickswitchoperator.error.ErrorCodeEvent;
import com.ixvonia.cloudsim.quickswitchoperator.error.ErrorEvent;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.simservice.ExceptionState;
import com.ixvonia.cloudsim.service.simservice.SoftSimDownloadResult;
import com.ixvonia.cloudsim.service.simservice.SoftsimUpdateState;
import com.ixvonia.cloudsim.service.simservice.StartSoftsimException;
import com.ixvonia.cloudsim.utils.AppLogger;

import org.json.JSONObject;

public class UiEventHandler {

    public void onEvent(Object obj) {
        if (obj != null) {
            if (obj instanceof UiEvent) {
                UiEvent event = (UiEvent) obj;
                dispatchEvent(event);
            } else if (obj instanceof NotifyType) {
                NotifyType type = (NotifyType) obj;
                // Only notifications of type 1 go on. The call resolves to the private
                // onEvent(NotifyType) overload because the argument is statically a NotifyType, so
                // it does not loop back into this method.
                switch (type.getType()) {
                    case 1:
                        onEvent(type);
                        break;
                    default:
                        break;
                }
            }else if (obj instanceof SoftSimDownloadResult) {
                SoftSimDownloadResult result = (SoftSimDownloadResult) obj;
                // An error code of 0 counts as success and yields no event.
                if(result.getError_code()!=0){
                    UiEvent event = buildErrorEvent(result.getError_message(),result.getError_code());
                    dispatchEvent(event);
                }
            }else if (obj instanceof StartSoftsimException) {
                // not shown in the UI
            } else if (obj instanceof SoftsimUpdateState) {
                // not shown in the UI
            } else if (obj instanceof SpeedLimitState) {
                SpeedLimitState state = (SpeedLimitState) obj;
                // Resolves to the SpeedLimitState overload, not to this method.
                onEvent(state);
            } else if (obj instanceof ExceptionState) {
                ExceptionState state = (ExceptionState) obj;
                // Resolves to the ExceptionState overload, which filters some states out before
                // anything is shown.
                onEvent(state);
            } else if (obj instanceof ErrorEvent) {
                ErrorEvent event = (ErrorEvent) obj;
                UiEvent uiEvent = buildErrorEvent(event.getMessage(), event.getCode());
                dispatchEvent(uiEvent);
            }else if (obj instanceof ErrorCodeEvent) {
                ErrorCodeEvent errorEvent = (ErrorCodeEvent) obj;
                // Only code 1014 is shown; error-code events with any other code are dropped.
                if (errorEvent.getCode() == 1014) {
                    UiEvent uiEvent = buildErrorEvent(errorEvent.getMessage(), errorEvent.getCode());
                    dispatchEvent(uiEvent);
                }
            }

        }
    }

    /**
     * Chooses by notification ID. IDs 3, 4 and 5 show the notification's own message and code, ID
     * 6 may swap in a resource string, and any other ID is ignored.
     */
    private void onEvent(NotifyType type) {
        switch (type.getID()) {
            case 3: {
                UiEvent event = buildErrorEvent(type.getMsgContent(), type.getErrorCode());
                dispatchEvent(event);
            }
            break;
            case 4: {
                UiEvent uiEvent = buildErrorEvent(type.getMsgContent(), type.getErrorCode());
                dispatchEvent(uiEvent);
            }
            break;
            case 5: {
                UiEvent uiEvent = buildErrorEvent(type.getMsgContent(), type.getErrorCode());
                dispatchEvent(uiEvent);
            }
            break;
            case 6: {
                UiEvent uiEvent = buildErrorEvent(type.getMsgContent(), type.getErrorCode());
                // With sub-type 1, the notification's message is replaced by the no_flow_go_shop
                // string while its error code is kept.
                if (type.getSubType() == 1) {
                    uiEvent.getErrorInfo().setErrorMsg(CloudsimApp.getAppContext().getString(R.string.no_flow_go_shop));
                }
                dispatchEvent(uiEvent);
            }
            break;
            default:
                break;
        }
    }

    private void onEvent(SpeedLimitState state) {
        // Both flags must be set. The event uses the fixed code -1 because the state carries no
        // code.
        if (state.isSpeedLimit() && state.isShowLimitState()) {
            UiEvent uiEvent = buildErrorEvent(CloudsimApp.getAppContext().getString(R.string.one_day_package_has_run_out_buy_new_flow), -1);
            dispatchEvent(uiEvent);
        }
    }

    private void onEvent(ExceptionState state) {
        // these error codes are not shown to the user
        if (state.getType() != 1
                && !state.getErrCode().equals("1061")
                && !state.getErrCode().equals("1062")
                && !state.getErrCode().equals("1057")
                && !state.getErrCode().equals("1058")
                && !state.getErrCode().equals("1051")
                && !state.getErrCode().equals("1052")) {
            UiEvent event = createErrorEvent(state.getExpString(), state.getErrCode());
            dispatchEvent(event);
        }
    }


    private void dispatchEvent(UiEvent event) {
        String jsonData = buildEventJson(event);
        EventDispatcher.dispatchUiMsg(jsonData);
    }

    /**
     * Falls back to code -1 when errorCode is null, empty or not a base-10 int. For example, "12a"
     * fails to parse, its stack trace is printed and -1 is used.
     */
    public static UiEvent createErrorEvent(String errorMsg, String errorCode) {
        int code = -1;
        if (!TextUtils.isEmpty(errorCode)) {
            try {
                code = Integer.parseInt(errorCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buildErrorEvent(errorMsg, code);
    }

    /**
     * Every event built here has type TYPE_ERROR_INFO_SHOW, needShowDialog set to true, and the
     * current wall-clock time as its show time. Without a connection service, the percent keeps
     * whatever default ErrorInfo starts with.
     */
    public static UiEvent buildErrorEvent(String errorMsg, int errorCode) {
        UiEvent event = new UiEvent();
        event.setEventType(UiEventType.TYPE_ERROR_INFO_SHOW);
        ErrorInfo info = new ErrorInfo();
        event.setErrorInfo(info);
        info.setErrorCode(errorCode);
        info.setErrorMsg(errorMsg);
        info.setNeedShowDialog(true);
        // The percent is set only when the connection service exists.
        if (ConnManager.getInstance().getConnService() != null) {
            int percent = ConnManager.getInstance().getConnService().getCurrentPercent();
            info.setPercent(percent);
        }
        info.setDialogShowTimeMillis(System.currentTimeMillis());
        return event;
    }


    /**
     * Null title or content become empty strings. If building the JSON throws, the text is joined
     * by hand instead, so the result is never null.
     */
    public static String buildTitleContentJson(String title, String content) {
        try {
            JSONObject objJson = new JSONObject();
            objJson.put("title", title == null ? "" : title);
            objJson.put("content", content == null ? "" : content);
            return objJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.traceMsg("EventMgr, get ui event msg Exception: " + e.toString());
            return "{ \"title\": \"" + (title == null ? "" : title) + "\", "
                    + "\"content\": \"" + (content == null ? "" : content) + "\" }";
        }
    }

    /**
     * Always writes id -1 and, like RawMessageHandler.buildUiEventJson, stores the error fields as
     * a JSON string under data.detail. Returns null on failure, which dispatchUiMsg then logs as
     * null.
     */
    private static String buildEventJson(UiEvent event) {
        try {
            JSONObject objJson = new JSONObject();
            objJson.put("type", event.getEventType().type);

            JSONObject detailJson = new JSONObject();
            detailJson.put("id", -1);

            JSONObject dataJson = new JSONObject();
            dataJson.put("errorCode", event.getErrorInfo().getErrorCode());
            dataJson.put("errorMsg", event.getErrorInfo().getErrorMsg());
            dataJson.put("needShowDialog", event.getErrorInfo().isNeedShowDialog());
            dataJson.put("percent", event.getErrorInfo().getPercent());
            dataJson.put("dialogShowTimeMillis", event.getErrorInfo().getDialogShowTimeMillis());
            detailJson.put("detail", dataJson.toString());

            objJson.put("data", detailJson);

            return objJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.traceMsg("EventMgr, get ui event msg Exception: " + e.toString());
            return null;
        }
    }


}
