/*
 * Holds a banner message's title and content. Separately, it persists just the content string in
 * preferences through two static methods, passing "BannersMsg_msgContent" as both name arguments
 * to PreferenceHelper.
 */
package com.ixvonia.cloudsim.notify;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.PreferenceHelper;

public class BannersMsg {
    private String msgTitle;
    private String msgContent;

    public BannersMsg(String msgTitle, String msgContent) {
        this.msgTitle = msgTitle;
        this.msgContent = msgContent;
    }

    public String getMsgContent() {
        return msgContent;
    }

    @Override
    public String toString() {
        return "BannersMsg{" +
                "msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                '}';
    }

    /**
     * The title is never stored; only this content string survives a restart, overwriting any
     * earlier saved value.
     */
    public static void saveMsgContent(String msg) {
        AppLogger.infoMsgWithTag("BannersMsg","BannersMsg setMsgcontent  :"+msg);
        PreferenceHelper.saveStringToPref(CloudsimApp.getAppContext(),
                "BannersMsg_msgContent", "BannersMsg_msgContent", msg);
    }

    /**
     * Returns "" when nothing has been saved yet.
     */
    public static String loadMsgContent() {
       return PreferenceHelper.getStringFromPref(CloudsimApp.getAppContext(),
               "BannersMsg_msgContent", "BannersMsg_msgContent", "");
    }
}
