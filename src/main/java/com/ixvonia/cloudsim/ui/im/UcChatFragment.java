/*
 * Adapts a helpdesk chat screen to this app by overriding the parent fragment's setup, layout and
 * listener hooks. It registers itself as the chat listener before the parent setup runs, then
 * restyles the title bar and makes its back area close the host activity. Two attachment menu
 * items are registered from four parallel arrays. Text messages carrying an evaluation request get
 * their own row type and an evaluation row. Incoming messages either refresh the open conversation
 * with a sound and vibration or raise a notification.
 */
package com.ixvonia.cloudsim.ui.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;
import com.hyphenate.helpdesk.model.MessageHelper;

import java.util.List;

public class UcChatFragment extends ChatFragment implements
ChatFragment.EaseChatFragmentListener{


    /**
     * These four arrays are read in parallel: index i of each describes one menu item, so all must
     * keep the same length, because registerExtendMenuItem loops over itemStrings.length and
     * indexes the others with the same i.
     */
    protected int[] itemStrings = { R.string.attach_take_pic, R.string.attach_picture};
    protected int[] itemdrawables = { R.drawable.hd_chat_takepic_selector, 
            R.drawable.hd_chat_image_selector};
    protected int[] itemIds = { 1, 2};
    protected int[] itemResIds = { R.id.chat_menu_take_pic, R.id.chat_menu_pic};

    @Override
    protected void setUpView(){
        // Set before super.setUpView() so the listener, and with it this fragment's callbacks, is
        // already in place while the parent performs its setup.
        setChatFragmentListener(this);
        super.setUpView();
        // The title bar is only touched after super.setUpView() has run, as the parent's setup
        // comes first.
        titleBar.setBackgroundColor(getResources().getColor(com.ixvonia.cloudsim.R.color.head_title_bg));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The fragment can be detached when the click arrives, and getActivity() then
                // returns null.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        // Inflates the app's own chat layout with attachToRoot false, leaving the attach to the
        // fragment machinery, and paints the root white.
        View view =  inflater.inflate(com.ixvonia.cloudsim.R.layout.hd_fragment_chat, container, false);
        view.setBackgroundColor(getResources().getColor(com.ixvonia.cloudsim.R.color.white));
        return view;
    }

    @Override
    public void onAvatarClick(String username) {
    }

    /**
     * Returning false leaves bubble clicks unhandled here.
     */
    @Override
    public boolean onMessageBubbleClick(Message message) {
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(Message message) {
    }

    /**
     * Returning false leaves extend menu clicks unhandled here.
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }
    
    @Override
    public CustomChatRowProvider onSetCustomChatRowProvider() {
        return new EvalChatRowProvider();
    }
    
    @Override
    protected void registerExtendMenuItem(){
        // Registers one item per index: i = 0 gives the take-picture item with id 1, and i = 1
        // gives the picture item with id 2.
        for(int i = 0; i < itemStrings.length; i++){
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], itemResIds[i], 
                    extendMenuItemClickListener);
        }
    }

    /**
     * Custom row type ids; of these, the provider below only ever returns MESSAGE_TYPE_SENT_EVAL
     * (5) and MESSAGE_TYPE_RECV_EVAL (6).
     */
    public static final int MESSAGE_TYPE_RECV_MAP = 2;
    public static final int MESSAGE_TYPE_RECV_ORDER = 4;
    public static final int MESSAGE_TYPE_SENT_TRACK = 7;
    public static final int MESSAGE_TYPE_RECV_EVAL = 6;
    public static final int MESSAGE_TYPE_SENT_EVAL = 5;
    public static final int MESSAGE_TYPE_RECV_TRACK = 8;
    public static final int MESSAGE_TYPE_SENT_FORM = 9;
    public static final int MESSAGE_TYPE_RECV_FORM = 10;
    public static final int MESSAGE_TYPE_SENT_ORDER = 3;
    public static final int MESSAGE_TYPE_SENT_MAP = 1;
    
    private final class EvalChatRowProvider implements CustomChatRowProvider {
        
        @Override
        public int getCustomChatRowTypeCount() {
            // Reports seven custom row types to the adapter, although getCustomChatRowType yields
            // only 5, 6 or -1.
            return 7;
        }

        @Override
        public int getCustomChatRowType(Message message) {
            // Only text messages with an evaluation request get a custom type: a received one
            // gives 6, a sent one gives 5, and an image message or a plain text message falls
            // through to -1.
            if (message.getType() == Message.Type.TXT) {
                if (MessageHelper.getEvalRequest(message) != null) {
                    if (message.direct() == Message.Direct.RECEIVE) {
                        return MESSAGE_TYPE_RECV_EVAL;
                    } else {
                        return MESSAGE_TYPE_SENT_EVAL;
                    }
                } 
            }
            return -1; // invalid
        }

        @Override
        public ChatRow getCustomChatRow(Message message, int position, BaseAdapter adapter) {
            // Uses the same test as getCustomChatRowType, so a row is built exactly for messages
            // given type 5 or 6; all others return null.
            ChatRowEvaluation chatRow = null;
            if (message.getType() == Message.Type.TXT) {
                if (MessageHelper.getEvalRequest(message) != null) {
                    chatRow = new ChatRowEvaluation(getActivity(), message, position, adapter);
                    // Hands the new row this fragment's current conversation.
                    chatRow.setConversation(conversation);
                } 
            }
            return chatRow;
        }
    }

    @Override
    public void onMessage(List<Message> msgs) {
        // Each message is handled on its own: one whose sender equals toChatUsername refreshes the
        // list to its last item and plays tone and vibration, while any other sender, including a
        // null one, produces a notification instead.
        for (Message message : msgs) {
            String username = message.from();
            if (username != null
                    && username.equals(toChatUsername)) {
                messageList.refreshSelectLast();
                // 声音和震动提示有新消息
                UIProvider.getInstance().getNotifier().viberateAndPlayTone(message);
            } else {
                // if the msg is not for current userName, show notification
                UIProvider.getInstance().getNotifier().onNewMsg(message);
            }
        }
    }
}
