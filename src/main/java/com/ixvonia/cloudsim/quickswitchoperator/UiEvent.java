/*
 * A parcelable event that bundles an event type with optional error details and data package
 * details. writeToParcel and the Parcel constructor move the three fields in the same order, and
 * each detail object is nested through its own Parcelable code.
 */
package com.ixvonia.cloudsim.quickswitchoperator;

import android.os.Parcel;
import android.os.Parcelable;

public class UiEvent implements Parcelable {

    private UiEventType eventType;
    private ErrorInfo errorInfo;
    private FlowPackageInfo flowPackageInfo;

    public UiEventType getEventType() {
        return eventType;
    }

    public void setEventType(UiEventType eventType) {
        this.eventType = eventType;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored by its ordinal, with -1 for null, so reordering the UiEventType
        // constants changes what older parcels decode to; the enum's type field is not used here.
        dest.writeInt(this.eventType == null ? -1 : this.eventType.ordinal());
        dest.writeParcelable(this.errorInfo, flags);
        dest.writeParcelable(this.flowPackageInfo, flags);
    }

    public UiEvent() {
    }

    protected UiEvent(Parcel in) {
        int tmpEventType = in.readInt();
        this.eventType = tmpEventType == -1 ? null : UiEventType.values()[tmpEventType];
        // Each nested object is read with its own class loader so that its CREATOR can be found,
        // and a null written by writeParcelable reads back as null.
        this.errorInfo = in.readParcelable(ErrorInfo.class.getClassLoader());
        this.flowPackageInfo = in.readParcelable(FlowPackageInfo.class.getClassLoader());
    }

    public static final Creator<UiEvent> CREATOR = new Creator<UiEvent>() {
        @Override
        public UiEvent createFromParcel(Parcel source) {
            return new UiEvent(source);
        }

        @Override
        public UiEvent[] newArray(int size) {
            return new UiEvent[size];
        }
    };

    @Override
    public String toString() {
        return "UiEvent{" +
                "type=" + eventType +
                ", errorInfo=" + errorInfo +
                ", flowPackageInfo=" + flowPackageInfo +
                '}';
    }
}
