package com.ixvonia.cloudsim.ui.im;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;

/**
 * Chat row for a satisfaction-survey invitation (MessageHelper.getEvalRequest), used by
 * UcChatFragment's row provider for both directions; it shows the invitation's text as a chat row.
 */
public class ChatRowEvaluation extends ChatRow {

    public ChatRowEvaluation(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }
}
