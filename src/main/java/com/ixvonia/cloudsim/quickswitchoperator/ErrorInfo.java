/*
 * A parcelable holder for an error report: an error code and message, a flag for whether a dialog
 * should appear, a percentage and a dialog time in milliseconds. Getters and setters carry the
 * fields, and writeToParcel and the Parcel constructor move them across a Parcel in one fixed
 * order, with CREATOR rebuilding instances on the receiving side.
 */
package com.ixvonia.cloudsim.quickswitchoperator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 错误信息
 * errorCode  错误码
 * errorMsg  错误信息
 * needShowDialog 是否需要显示dialog
 * percent  百分比
 * dialogShowTimeMillis dialog弹出的时间
 */
public class ErrorInfo implements Parcelable {
    private int errorCode;
    private String errorMsg;
    private boolean needShowDialog;
    private int percent;
    private long dialogShowTimeMillis;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isNeedShowDialog() {
        return needShowDialog;
    }

    public void setNeedShowDialog(boolean needShowDialog) {
        this.needShowDialog = needShowDialog;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getDialogShowTimeMillis() {
        return dialogShowTimeMillis;
    }

    public void setDialogShowTimeMillis(long dialogShowTimeMillis) {
        this.dialogShowTimeMillis = dialogShowTimeMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the read order in the Parcel constructor exactly: int,
        // string, byte, int, long. Adding or moving a field means changing both places together.
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorMsg);
        // Parcel has no boolean write here, so the flag goes out as one byte, 1 for true and 0 for
        // false.
        dest.writeByte(this.needShowDialog ? (byte) 1 : (byte) 0);
        dest.writeInt(this.percent);
        dest.writeLong(this.dialogShowTimeMillis);
    }

    public ErrorInfo() {
    }

    protected ErrorInfo(Parcel in) {
        this.errorCode = in.readInt();
        this.errorMsg = in.readString();
        // Any nonzero byte reads back as true, so a written 1 gives true and a written 0 gives
        // false.
        this.needShowDialog = in.readByte() != 0;
        this.percent = in.readInt();
        this.dialogShowTimeMillis = in.readLong();
    }

    /**
     * CREATOR is the static field the Android Parcelable mechanism looks up to rebuild ErrorInfo
     * objects and arrays from a Parcel.
     */
    public static final Creator<ErrorInfo> CREATOR = new Creator<ErrorInfo>() {
        @Override
        public ErrorInfo createFromParcel(Parcel source) {
            return new ErrorInfo(source);
        }

        @Override
        public ErrorInfo[] newArray(int size) {
            return new ErrorInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ErrorInfo{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", needShowDialog=" + needShowDialog +
                ", percent=" + percent +
                ", dialogShowTimeMillis=" + dialogShowTimeMillis +
                '}';
    }
}
