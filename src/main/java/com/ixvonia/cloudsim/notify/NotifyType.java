/*
 * Mutable notification command. It carries type, subType, ID, percent, title, content, cancelDelay
 * and errorCode, plus groups of int constants for those values. The groups reuse numbers, so a
 * value only has meaning together with the group it came from. For example,
 * TYPE_NOTFICATION_VIBRATION_SOUND and CLEAR_ALL_DLG are both 8. Every constructor except the
 * empty one delegates to the eight-argument form, which fills percent with 0 and errorCode with -1
 * when they are not given.
 */
package com.ixvonia.cloudsim.notify;

public class NotifyType {
    public static final int NOTIFY_TYPE_DIALOG = 1;
    public static final int NOTIFY_TYPE_NOTFICATION = 2;
    public static final int NOTIFY_TYPE_TOAST = 3;

    /**
     * This group runs 0 to 3, then jumps to 8 to 11; its numbers overlap the group below.
     */
    public static final int TYPE_DIALOG_TYPE_NULL = 0;
    public static final int TYPE_DIALOG_GOTO_MALL = 1;
    public static final int TYPE_DIALOG_ALLOW_PAYG = 2;
    public static final int TYPE_DIALOG_OPEN_LOCAL_SOFTSIM = 3;
    public static final int TYPE_NOTFICATION_VIBRATION_SOUND = 8;
    public static final int TYPE_NOTFICATION_SOUND_ONLY = 9;
    public static final int TYPE_NOTFICATION_VIBRATION_ONLY = 10;
    public static final int TYPE_NOTFICATION_NO_VIBRATION_SOUND = 11;


    /**
     * Declared out of numeric order. PERCENT_SHOW is 1, and the group spans 1 to 13 with no gaps.
     */
    public static final int CONNECT_SUC_SHOW = 2;
    public static final int NORMAL_ERROR = 3;
    public static final int STOP_ERROR = 4;
    public static final int NORMAL_TIPS_SHOW = 5;
    public static final int STOP_TIPS_SHOW = 6;
    public static final int STOP_CONN_SHOW = 7;
    public static final int CLEAR_ALL_DLG = 8;
    public static final int PERCENT_SHOW = 1;
    public static final int CLEAR_EXP_STATE_BAR = 9;
    public static final int CLEAR_STOP_PERCENT0 = 10;
    public static final int ORDER_CONFIG = 11;
    public static final int STARTING_NOW = 12;
    public static final int STOP_FROM_SERVICE = 13;



    private int type;
    private int subType;
    private int ID;
    private String msgTitle;
    private String msgContent;
    private int cancelDelay;
    private int percent;
    private int errorCode;

    /**
     * Leaves every int at 0, including errorCode, unlike the other constructors' default of -1,
     * and leaves both strings null.
     */
    public NotifyType() {
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getSubType() {
        return subType;
    }
    public void setSubType(int subType) {
        this.subType = subType;
    }
    public int getID() {
        return ID;
    }
    public void setID(int ID) {
        this.ID = ID;
    }
    public String getMsgTitle() {
        return msgTitle;
    }
    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }
    public String getMsgContent() {
        return msgContent;
    }
    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
    public int getCancelDelay() {
        return cancelDelay;
    }
    public void setCancelDelay(int cancelDelay) {
        this.cancelDelay = cancelDelay;
    }
    public int getPercent() {
        return percent;
    }
    public void setPercent(int percent) {
        this.percent = percent;
    }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    /**
     * Example: NotifyType(2, 8, 5, "t", "c", 0) ends up with percent 0 and errorCode -1.
     */
    public NotifyType(int type, int subType, int ID, String msgTitle, String msgContent, int cancelDelay) {
        this(type, subType, ID, 0, msgTitle, msgContent, cancelDelay, -1);
    }

    /**
     * Same as the six-argument form, but with an explicit errorCode; percent is still 0.
     */
    public NotifyType(int type, int subType, int ID, String msgTitle, String msgContent, int cancelDelay, int errorCode) {
        this(type, subType, ID, 0, msgTitle, msgContent, cancelDelay, errorCode);
    }

    /**
     * For progress notices: the percent is kept, and errorCode defaults to -1.
     */
    public NotifyType(int type, int subType, int ID, int percent, String msgTitle, String msgContent, int cancelDelay) {
        this(type, subType, ID, percent, msgTitle, msgContent, cancelDelay, -1);
    }

    /**
     * Single place where every field is assigned; the shorter constructors only choose defaults
     * and forward here.
     */
    public NotifyType(int type, int subType, int ID, int percent, String msgTitle, String msgContent, int cancelDelay, int errorCode) {
        this.type = type;
        this.subType = subType;
        this.ID = ID;
        this.percent = percent;
        this.msgTitle = msgTitle;
        this.msgContent = msgContent;
        this.cancelDelay = cancelDelay;
        this.errorCode = errorCode;
    }

    /**
     * Lists percent and errorCode before the strings, which differs from the order of the field
     * declarations.
     */
    @Override
    public String toString() {
        return "NotifyType{" +
                "type=" + type +
                ", subType=" + subType +
                ", ID=" + ID +
                ", percent=" + percent +
                ", errorCode=" + errorCode +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", cancelDelay=" + cancelDelay +
                '}';
    }
}
