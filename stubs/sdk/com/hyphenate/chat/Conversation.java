// Stand-in for the helpdesk chat SDK (com.hyphenate.chat): the messages exchanged with one service account, kept in memory.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Conversation {

    /** Receives messages that arrive for any conversation. */
    public interface MessageListener {
        void onMessage(List<Message> msgs);
    }

    private static final Map<String, Conversation> CONVERSATIONS = new HashMap<String, Conversation>();
    private static final List<MessageListener> LISTENERS = new CopyOnWriteArrayList<MessageListener>();

    private final String conversationId;
    private final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());

    private Conversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public static synchronized Conversation get(String conversationId) {
        Conversation conversation = CONVERSATIONS.get(conversationId);
        if (conversation == null) {
            conversation = new Conversation(conversationId);
            CONVERSATIONS.put(conversationId, conversation);
        }
        return conversation;
    }

    public static void addMessageListener(MessageListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeMessageListener(MessageListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Stores an incoming message in its sender's conversation and tells the listeners on the main
     * thread.
     */
    public static void receive(Message message) {
        get(message.from()).messages.add(message);
        final List<Message> list = Collections.singletonList(message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : LISTENERS) {
                    listener.onMessage(list);
                }
            }
        });
    }

    public String conversationId() {
        return conversationId;
    }

    public void addMessage(Message message) {
        messages.add(message);
    }

    public List<Message> getAllMessages() {
        synchronized (messages) {
            return new ArrayList<Message>(messages);
        }
    }
}
