/*
 * Shares a web page link through the WeChat Open SDK. It creates the API client for the given app
 * id and stops with a toast when WeChat is not installed. Otherwise it sends a webpage message
 * with the title, description and thumbnail.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 *
 */
public class WeChatShare {
    public static void shareWebpage(Context context, String appId, String webPageUrl, String title, String description, Bitmap bitmap, int shareType) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showLongToast("您还没有安装微信");
            return;
        }

        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webPageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is a fixed label, so every share request carries the same value.
        req.transaction = "webpage";
        req.message = msg;
        // shareType 1 sends to a chat session; every other value posts to the timeline.
        if (shareType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }
}
