/*
 * Opens the chat web page in whichever app handles a view intent, passing the signed-in user's
 * token, a signature and a device name in the query string. openChat builds the query, and sign
 * hashes it together with a fixed suffix. Failures at any step are printed instead of thrown.
 * Callers use it through a singleton that is created on first request.
 */
package com.ixvonia.cloudsim.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.NetworkUtils;

/**
 * 拉起IM会话
 */

public class ChatLauncher {
    private static ChatLauncher instance = null;

    public static ChatLauncher getInstance() {
        if (instance == null) {
            instance = new ChatLauncher();
        }

        return instance;
    }

    private ChatLauncher() {
    }

    public void openChat(Context context) {
        try {
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            // Needed so the activity can be started from a context that is not an Activity.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            long unix = System.currentTimeMillis();

            Uri content_url;
            String str;
            // The token is the part of the user code before its first '@', so 'abc@host' gives
            // 'abc'; a code made only of '@' characters splits to an empty array and takes the
            // branch below.
            String[] split = UserInfo.getInstance().getUserCode().split("@");
            if (split.length > 0) {
                // The nonce and the timestamp are both the current time in milliseconds.
                str = "nonce=" + unix + "" + "&timestamp=" + unix + "" + "&web_token=" + split[0];
                // The signature covers only the nonce, timestamp and token part; c_name (IMEI
                // followed by the device name without spaces) and c_phone are appended unsigned.
                content_url = Uri.parse("https://im.example/im_client/?web_plugin_id=YOUR_PLUGIN_ID&" +
                        str + "&signature=" +
                        sign(str) +
                        "&c_name=" + DeviceInfo.getImei() + NetworkUtils.getDeviceName().replace(" ", "") +
                        "&c_phone=" + split[0]);
            } else {
                // Sends the literal text null for both web_token and c_phone.
                str = "nonce=" + unix + "" + "&timestamp=" + unix + "" + "&web_token=null";
                content_url = Uri.parse("https://im.example/im_client/?web_plugin_id=YOUR_PLUGIN_ID&" +
                        str + "&signature=" +
                        sign(str) +
                        "&c_name=" + DeviceInfo.getImei() + NetworkUtils.getDeviceName().replace(" ", "") +
                        "&c_phone=null");
            }
            AppLogger.traceMsg("gotoChatActivity:str=" + str + ",content_url=" + content_url);

            browserIntent.setData(content_url);
            context.startActivity(browserIntent);
        } catch (Exception e) {
            // Catches, for example, the case where no app can open the link.
            e.printStackTrace();
        }
    }

    private String sign(String str) {
        try {
            // Appends a fixed key to the query, hashes the result with CryptoUtils and upper-cases
            // it; on any failure the signature parameter is sent empty.
            return CryptoUtils.hash(str + "&YOUR_SIGNING_KEY").toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
