// Stand-in for the helpdesk chat UI (com.hyphenate.helpdesk.easeui.ui): the chat screen with a service account, messages kept in memory.
package com.hyphenate.helpdesk.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.widget.ChatInputMenu;
import com.hyphenate.helpdesk.easeui.widget.MessageList;
import com.hyphenate.helpdesk.easeui.widget.TitleBar;

import java.util.List;

/**
 * Shows the conversation with the service account named by the "userId" argument: title bar,
 * message list and input menu, built into the fragment's root view. Typed text is added to the
 * conversation as a sent message; extend-menu items 1 (camera) and 2 (gallery) add the chosen
 * picture as an image message. Messages from the account arrive through onMessage.
 */
public class ChatFragment extends Fragment implements Conversation.MessageListener {

    public static final String EXTRA_USER_ID = "userId";
    protected static final int ITEM_TAKE_PICTURE = 1;
    protected static final int ITEM_PICTURE = 2;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_LOCAL = 2;

    public interface EaseChatFragmentListener {
        void onAvatarClick(String username);

        boolean onMessageBubbleClick(Message message);

        void onMessageBubbleLongClick(Message message);

        /** Returns true when the app handled the item itself. */
        boolean onExtendMenuItemClick(int itemId, View view);

        CustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected TitleBar titleBar;
    protected MessageList messageList;
    protected ChatInputMenu inputMenu;
    protected Conversation conversation;
    protected String toChatUsername;
    protected ChatInputMenu.ChatExtendMenuItemClickListener extendMenuItemClickListener;
    protected EaseChatFragmentListener chatFragmentListener;

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.chatFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UIProvider.getInstance().init(getActivity());
        toChatUsername = getArguments() == null ? null : getArguments().getString(EXTRA_USER_ID);
        initView();
        setUpView();
        Conversation.addMessageListener(this);
    }

    @Override
    public void onDestroy() {
        Conversation.removeMessageListener(this);
        super.onDestroy();
    }

    /** Builds the title bar, message list and input menu into the root view. */
    protected void initView() {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(getActivity());
        content.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageList = new MessageList(getActivity());
        content.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new ChatInputMenu(getActivity());
        content.addView(inputMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup) getView()).addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        conversation = Conversation.get(toChatUsername);
        messageList.init(conversation, chatFragmentListener == null ? null : chatFragmentListener.onSetCustomChatRowProvider());
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleClick(messageList.getMessage(position));
                }
            }
        });
        messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(messageList.getMessage(position));
                }
                return true;
            }
        });
        extendMenuItemClickListener = new ChatInputMenu.ChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                if (chatFragmentListener != null && chatFragmentListener.onExtendMenuItemClick(itemId, view)) {
                    return;
                }
                if (itemId == ITEM_TAKE_PICTURE) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else if (itemId == ITEM_PICTURE) {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_LOCAL);
                }
            }
        };
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new ChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendMessage(new Message(Message.Type.TXT, Message.Direct.SEND, null, toChatUsername, content, null));
            }
        });
        messageList.refreshSelectLast();
    }

    /** Subclasses add their extend-menu items here. */
    protected void registerExtendMenuItem() {
    }

    /**
     * This only stores the message in the in-memory conversation and refreshes the list; nothing
     * leaves the app, unlike the SDK's chat fragment, which sends the message to the service
     * account through its chat client.
     */
    protected void sendMessage(Message message) {
        conversation.addMessage(message);
        messageList.refreshSelectLast();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri picture = data.getData();
        if ((requestCode == REQUEST_CAMERA || requestCode == REQUEST_LOCAL) && picture != null) {
            sendMessage(new Message(Message.Type.IMAGE, Message.Direct.SEND, null, toChatUsername, picture.toString(), null));
        }
    }

    /** Messages arrived; the list is refreshed when they belong to this chat. */
    @Override
    public void onMessage(List<Message> msgs) {
        for (Message message : msgs) {
            if (message.from() != null && message.from().equals(toChatUsername)) {
                messageList.refreshSelectLast();
            }
        }
    }
}
