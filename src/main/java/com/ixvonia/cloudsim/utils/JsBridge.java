/*
 * Methods marked @JavascriptInterface can be called from page scripts in a WebView. Most turn the
 * message into a JsApiEventData and post it on the default EventBus, where subscribing native code
 * handles it. The returned strings are synchronous replies to the script, while toGoodsDetail
 * answers asynchronously through its CompletionHandler.
 */
package com.ixvonia.cloudsim.utils;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ixvonia.cloudsim.activity.home.OpenDialogData;
import com.ixvonia.cloudsim.notify.JsApiEventData;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;

import de.greenrobot.event.EventBus;

import wendu.dsbridge.CompletionHandler;

/**
 * JS交互
 **/
public class JsBridge {

    /**
     * 跳转到原生界面
     */
    @JavascriptInterface
    public String jumpToNativePage(Object msg) {
        // msg is used without a null test, so a null message throws at the toString call below.
        AppLogger.traceMsg("jumpToNativePage msg=" + msg);
        EventBus.getDefault().post(new JsApiEventData(msg.toString()));
        // The reply echoes the message with a fixed suffix appended.
        return msg + "1.2.5";
    }

    /**
     * 跳转到原生对话框
     */
    @JavascriptInterface
    public String jumpToDialog(Object msg) {
        AppLogger.traceMsg("jumpToDialog msg=" + msg);
        // Posts the same kind of event as jumpToNativePage, but with a fixed int code added as the
        // second argument.
        EventBus.getDefault().post(new JsApiEventData(msg.toString(), 7));
        return msg + "1.2.5";
    }

    /**
     * 跳转到H5的界面
     */
    @JavascriptInterface
    public String jumpToUrl(Object msg) {
        AppLogger.traceMsg("jumpToUrl msg=" + msg);
        EventBus.getDefault().post(new JsApiEventData(msg.toString(), 10));
        return msg + "1.2.5";
    }

    /**
     * dsds-js bridge openDialog
     */
    @JavascriptInterface
    public String openDialog(Object msg){
        AppLogger.traceMsg("openDialog msg=" + msg.toString());

        try {
            // Invalid JSON makes Gson throw; the catch prints it and nothing is posted, but the
            // same reply is returned either way.
            OpenDialogData dialogData = new Gson().fromJson(msg.toString(), OpenDialogData.class);
            EventBus.getDefault().post(new JsApiEventData(dialogData));
        }catch (Exception e){
            e.printStackTrace();
        }

        return "openDialog1.2.5";
    }

    /**
     * 跳转到商品详情页
     */
    @JavascriptInterface
    public String jumpToGoodsDetailPage(Object msg) {
        // Null gets its own reply string and no event; any other message is parsed as an offer
        // list entry and posted.
        if (msg == null) {
            return "jumpToGoodsDetailPage ［syn call］ null";
        }
        AppLogger.traceMsg("jumpToGoodsDetailPage msg:" + msg.toString());
        try {
            Gson gson = new Gson();
            DSDSOfferListInfoFb.DataBean.DataListBean dataListBean = gson.fromJson(msg.toString(), DSDSOfferListInfoFb.DataBean.DataListBean.class);
            EventBus.getDefault().post(new JsApiEventData(dataListBean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "jumpToGoodsDetailPage ［syn call］";
    }

    @JavascriptInterface
    public String TestJumpAppWithFeedback(Object msg) {
        AppLogger.traceMsg("TestJumpAppWithFeedback msg=" + msg);
        return "1.2.5";
    }

    @JavascriptInterface
    public void toGoodsDetail(Object msg, CompletionHandler<String> handler) {
        AppLogger.traceMsg("toGoodsDetail  handler.complete msg=" + msg);
        // Replies through the dsbridge handler rather than a return value, echoing msg with a
        // marker appended.
        handler.complete(msg + " [ asyn call]");
    }

    @JavascriptInterface
    public String reqSimmangerStatus() {
        // Returns the current SIM state as a decimal string.
        int state = SimManager.getInstance().getSimState().getState();
        AppLogger.traceMsg("reqSimmangerStatus ,state=" + state);
        return state + "";
    }
}
