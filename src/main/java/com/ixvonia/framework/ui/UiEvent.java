/*
 * Parcelable carrier for an event type plus optional error and flow-usage details, so one instance
 * can cross process boundaries. writeToParcel and the Parcel constructor must handle the same
 * three fields in the same order: the type as an ordinal int, then the two nested parcelables.
 * CREATOR is what Android calls to rebuild instances from a Parcel.
 */
package com.ixvonia.framework.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvonia.cloudsim.quickswitchoperator.ErrorInfo;
import com.ixvonia.cloudsim.quickswitchoperator.FlowPackageInfo;

/**
 * 需要在UI界面展示的消息由UiEvent封装并由消息系统转发到UI界面展示
 */
public class UiEvent implements Parcelable {
    private UiEventType type;
    private ErrorInfo errorInfo;//错误信息
    private FlowPackageInfo flowPackageInfo;//流量信息

    public UiEventType getType() {
        return this.type;
    }

    public void setType(UiEventType type) {
        this.type = type;
    }

    public ErrorInfo getErrorInfo() {
        return this.errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public FlowPackageInfo getFlowPackageInfo() {
        return this.flowPackageInfo;
    }

    public void setFlowPackageInfo(FlowPackageInfo flowPackageInfo) {
        this.flowPackageInfo = flowPackageInfo;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes the enum by ordinal, with -1 meaning no type; reordering UiEventType constants
        // changes what an existing ordinal decodes to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // Null nested objects are allowed, because writeParcelable records null and readParcelable
        // restores it.
        dest.writeParcelable(this.errorInfo, flags);
        dest.writeParcelable(this.flowPackageInfo, flags);
    }

    public UiEvent() {
    }

    protected UiEvent(Parcel in) {
        int tmpType = in.readInt();
        // Example: TYPE_ERROR_INFO_SHOW has ordinal 1, not its type code 2, and is restored as
        // values()[1]; an ordinal outside the array throws ArrayIndexOutOfBoundsException.
        this.type = tmpType == -1 ? null : UiEventType.values()[tmpType];
        // Passes the nested class's own loader so its Parcelable class can be found while
        // unparcelling.
        this.errorInfo = (ErrorInfo) in.readParcelable(ErrorInfo.class.getClassLoader());
        this.flowPackageInfo = (FlowPackageInfo) in.readParcelable(FlowPackageInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<UiEvent> CREATOR = new Parcelable.Creator<UiEvent>() {

        @Override // android.os.Parcelable.Creator
        public UiEvent createFromParcel(Parcel source) {
            return new UiEvent(source);
        }

        @Override // android.os.Parcelable.Creator
        public UiEvent[] newArray(int size) {
            return new UiEvent[size];
        }
    };

    @Override // java.lang.Object
    public String toString() {
        return "UiEvent{type=" + this.type + ", errorInfo=" + this.errorInfo + ", flowPackageInfo=" + this.flowPackageInfo + '}';
    }
}
