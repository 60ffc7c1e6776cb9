// Stand-in for the helpdesk chat SDK (com.hyphenate.chat): one chat message.
package com.hyphenate.chat;

import org.json.JSONObject;

public class Message {

    public enum Type {
        TXT, IMAGE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final Type type;
    private final Direct direct;
    private final String from;
    private final String to;
    private final String body;
    private final long msgTime;
    private final JSONObject ext;

    public Message(Type type, Direct direct, String from, String to, String body, JSONObject ext) {
        this.type = type;
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = System.currentTimeMillis();
        this.ext = ext == null ? new JSONObject() : ext;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String from() {
        return from;
    }

    public String to() {
        return to;
    }

    /** The text of a TXT message, the image address of an IMAGE message. */
    public String getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** Extension attributes sent with the message (e.g. "weichat" control data). */
    public JSONObject getExt() {
        return ext;
    }
}
