// Stand-in for the helpdesk chat UI (com.hyphenate.helpdesk.easeui.provider): lets the app draw some messages with its own rows.
package com.hyphenate.helpdesk.easeui.provider;

import android.widget.BaseAdapter;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;

public interface CustomChatRowProvider {

    /** How many row types the app adds. */
    int getCustomChatRowTypeCount();

    /** The app's row type for this message (0 .. count-1), or -1 for the default row. */
    int getCustomChatRowType(Message message);

    ChatRow getCustomChatRow(Message message, int position, BaseAdapter adapter);
}
