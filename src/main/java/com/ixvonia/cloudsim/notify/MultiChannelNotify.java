/*
 * Immutable description of one notification. It carries three flags choosing channels
 * (notification, toast, card bar), plus an int type, a title and content. Only the card-bar flag
 * has a getter; the other two flags show up only in toString.
 */
package com.ixvonia.cloudsim.notify;

public class MultiChannelNotify {
    private boolean notificationChannel = false;
    private boolean toastChannel = false;
    private boolean cardBarChannel = false;
    private int type;
    private String msgTitle;
    private String msgContent;

    /**
     * Every field is set only here, and there are no setters, so an instance never changes after
     * it is built.
     */
    public MultiChannelNotify(boolean notificationChannel, boolean toastChannel, boolean cardBarChannel,
                              int type, String msgTitle, String msgContent) {
        this.notificationChannel = notificationChannel;
        this.toastChannel = toastChannel;
        this.cardBarChannel = cardBarChannel;
        this.type = type;
        this.msgTitle = msgTitle;
        this.msgContent = msgContent;
    }

    public boolean isCardBarChannel() {
        return cardBarChannel;
    }

    public int getType() {
        return type;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    @Override
    public String toString() {
        return "MultiChannelNotify{" +
                "notificationChannel=" + notificationChannel +
                ", toastChannel=" + toastChannel +
                ", cardBarChannel=" + cardBarChannel +
                ", type=" + type +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                '}';
    }
}
