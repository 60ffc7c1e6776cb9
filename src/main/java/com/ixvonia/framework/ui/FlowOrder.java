package com.ixvonia.framework.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * An order handed to the cloud-SIM service for its soft SIM download: the order relation id, the
 * MCCs where it may be used, its creation time, the activation deadline in days and the seed SIM
 * card type. The fields cross the binder in declaration order.
 */
public class FlowOrder implements Parcelable {

    private String orderId;
    private int[] mccs;
    private long createTime;
    private int activeDeadline;
    private int simCardType;

    public FlowOrder(String orderId, int[] mccs, long createTime, int activeDeadline, int simCardType) {
        this.orderId = orderId;
        this.mccs = mccs;
        this.createTime = createTime;
        this.activeDeadline = activeDeadline;
        this.simCardType = simCardType;
    }

    protected FlowOrder(Parcel in) {
        orderId = in.readString();
        mccs = in.createIntArray();
        createTime = in.readLong();
        activeDeadline = in.readInt();
        simCardType = in.readInt();
    }

    public String getOrderId() {
        return orderId;
    }

    public int[] getMccs() {
        return mccs;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getActiveDeadline() {
        return activeDeadline;
    }

    public int getSimCardType() {
        return simCardType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeIntArray(mccs);
        dest.writeLong(createTime);
        dest.writeInt(activeDeadline);
        dest.writeInt(simCardType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FlowOrder> CREATOR = new Creator<FlowOrder>() {
        @Override
        public FlowOrder createFromParcel(Parcel in) {
            return new FlowOrder(in);
        }

        @Override
        public FlowOrder[] newArray(int size) {
            return new FlowOrder[size];
        }
    };

    @Override
    public String toString() {
        return "FlowOrder{orderId=" + orderId + ", mccs=" + Arrays.toString(mccs)
                + ", createTime=" + createTime + ", activeDeadline=" + activeDeadline
                + ", simCardType=" + simCardType + "}";
    }
}
