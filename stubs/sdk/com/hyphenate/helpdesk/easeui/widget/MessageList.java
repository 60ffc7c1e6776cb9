// Stand-in for the helpdesk chat UI (com.hyphenate.helpdesk.easeui.widget): the list of a conversation's messages.
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;

import java.util.ArrayList;
import java.util.List;

public class MessageList extends ListView {

    private Conversation conversation;
    private CustomChatRowProvider provider;
    private List<Message> messages = new ArrayList<Message>();
    private final MessageAdapter adapter = new MessageAdapter();

    public MessageList(Context context) {
        super(context);
        setDivider(null);
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
    }

    public void init(Conversation conversation, CustomChatRowProvider provider) {
        this.conversation = conversation;
        this.provider = provider;
        messages = conversation.getAllMessages();
        setAdapter(adapter);
    }

    /** Reloads the conversation and scrolls to the newest message. */
    public void refreshSelectLast() {
        if (conversation == null) {
            return;
        }
        messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            setSelection(messages.size() - 1);
        }
    }

    public Message getMessage(int position) {
        return messages.get(position);
    }

    /** Row types: 0 sent, 1 received, 2 + n the provider's type n. */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2 + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            Message message = messages.get(position);
            int custom = provider == null ? -1 : provider.getCustomChatRowType(message);
            if (custom >= 0) {
                return 2 + custom;
            }
            return message.direct() == Message.Direct.SEND ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = messages.get(position);
            ChatRow row = null;
            if (getItemViewType(position) >= 2) {
                row = provider.getCustomChatRow(message, position, this);
            }
            if (row == null) {
                row = new ChatRow(getContext(), message, position, this);
            }
            return row;
        }
    }
}
