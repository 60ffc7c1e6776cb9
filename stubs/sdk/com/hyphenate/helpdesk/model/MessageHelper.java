// Stand-in for the helpdesk chat SDK (com.hyphenate.helpdesk.model): reads control data carried by messages.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

import org.json.JSONObject;

public class MessageHelper {

    /**
     * The satisfaction-survey request carried by a message (ext "weichat" with ctrlType
     * "inviteEnquiry"), or null when the message carries none.
     */
    public static JSONObject getEvalRequest(Message message) {
        JSONObject weichat = message.getExt().optJSONObject("weichat");
        if (weichat != null && "inviteEnquiry".equals(weichat.optString("ctrlType"))) {
            JSONObject args = weichat.optJSONObject("ctrlArgs");
            return args == null ? new JSONObject() : args;
        }
        return null;
    }
}
