// Stand-in for the helpdesk chat UI (com.hyphenate.helpdesk.easeui.widget.chatrow): one message row of the chat list.
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;

/**
 * Shows the message text in a bubble, on the right for sent messages and on the left for received
 * ones. Subclasses add their own views below it.
 */
public class ChatRow extends LinearLayout {

    protected final Context context;
    protected final Message message;
    protected final int position;
    protected final BaseAdapter adapter;
    protected Conversation conversation;
    protected final TextView contentView;

    public ChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        setOrientation(VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(message.direct() == Message.Direct.SEND ? Gravity.END : Gravity.START);
        contentView = new TextView(context);
        contentView.setText(message.getType() == Message.Type.IMAGE ? "[image] " + message.getBody() : message.getBody());
        addView(contentView);
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }
}
