/*
 * Handles raw string events and builds the JSON for common notice messages. onEvent accepts only
 * String payloads and forwards them to EventDispatcher.dispatchUiMsg. buildUiEventJson nests the
 * notice fields from buildCommonDetail under a data object.
 */
package com.ixvonia.cloudsim.quickswitchoperator.uievent;

import com.ixvonia.cloudsim.quickswitchoperator.NoticeType;
import com.ixvonia.cloudsim.quickswitchoperator.UiEventType;
import com.ixvonia.cloudsim.utils.AppLogger;

import org.json.JSONObject;

public class RawMessageHandler {

    public void onEvent(Object obj) {
        // Any payload that is not a String, including null, is ignored.
        if(obj != null && obj instanceof String) {
            sendToUi((String)obj);
        }
    }

    private void sendToUi(String msg) {
        EventDispatcher.dispatchUiMsg(msg);
    }

    /**
     * Produces {"type":..., "data":{"id":..., "detail":"..."}}, where detail is the common-detail
     * object serialized to a string, so readers must parse it a second time. Returns null if any
     * step throws.
     */
    public static String buildUiEventJson(UiEventType uiEventType, NoticeType noticeType, String errorCode,
                                          String title, String content, boolean hasClick, String clickKeyDetail) {
        try {
            JSONObject objJson = new JSONObject();
            objJson.put("type", uiEventType.type);
            JSONObject detailJson = new JSONObject();
            detailJson.put("id", noticeType.id);
            JSONObject dataJson = buildCommonDetail(errorCode, title, content, hasClick, clickKeyDetail);
            detailJson.put("detail", dataJson.toString());
            objJson.put("data", detailJson);
            return objJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.traceMsg("EventMgr, get ui event msg Exception: " + e.toString());
            return null;
        }
    }

    /**
     * If a put throws, the fields added so far are kept and the partly filled object is still
     * returned. A null errorCode, title, content or clickKeyDetail leaves that key out, because
     * JSONObject.put removes a key given a null value.
     */
    private static JSONObject buildCommonDetail(String errorCode, String title, String content, boolean hasClick, String clickKeyDetail) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", errorCode);
            json.put("title", title);
            json.put("content", content);
            json.put("hasClick", hasClick);
            json.put("clickKeyDetail", clickKeyDetail);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.traceMsg("EventMgr, get ui common msg detail Exception: " + e.toString());
        }
        return json;
    }

}
