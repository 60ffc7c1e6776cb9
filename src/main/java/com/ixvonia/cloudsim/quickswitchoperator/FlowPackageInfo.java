/*
 * A parcelable record of one data package order: order and goods ids, a status string, three time
 * values as longs, and the total and remaining flow as doubles. The fields have no setters, so
 * they are filled only by the Parcel constructor and read by writeToParcel and toString; values
 * therefore enter an instance through parceling.
 */
package com.ixvonia.cloudsim.quickswitchoperator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 流量包信息
 * orderId  订单id
 * goodsId  套餐id
 * status   订单状态
 * createTime 创建时间
 * effectiveTime 生效时间
 * expiryTime 过期时间
 * flowByte 总流量
 * surplusFlowbyte 剩余流量
 */
public class FlowPackageInfo implements Parcelable {
    private String orderId;
    private String goodsId;
    private String status;
    private long createTime;
    private long effectiveTime;
    private long expiryTime;
    private double flowByte;
    private double surplusFlowbyte;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the three strings, then the three longs, then the two doubles; the
        // Parcel constructor reads in the same order, and both must change together.
        dest.writeString(this.orderId);
        dest.writeString(this.goodsId);
        dest.writeString(this.status);
        dest.writeLong(this.createTime);
        dest.writeLong(this.effectiveTime);
        dest.writeLong(this.expiryTime);
        dest.writeDouble(this.flowByte);
        dest.writeDouble(this.surplusFlowbyte);
    }

    /**
     * A default-constructed instance keeps null ids and status, and zero times and flow.
     */
    public FlowPackageInfo() {
    }

    protected FlowPackageInfo(Parcel in) {
        this.orderId = in.readString();
        this.goodsId = in.readString();
        this.status = in.readString();
        this.createTime = in.readLong();
        this.effectiveTime = in.readLong();
        this.expiryTime = in.readLong();
        this.flowByte = in.readDouble();
        this.surplusFlowbyte = in.readDouble();
    }

    /**
     * readParcelable in UiEvent reaches this creator to rebuild its flowPackageInfo field.
     */
    public static final Creator<FlowPackageInfo> CREATOR = new Creator<FlowPackageInfo>() {
        @Override
        public FlowPackageInfo createFromParcel(Parcel source) {
            return new FlowPackageInfo(source);
        }

        @Override
        public FlowPackageInfo[] newArray(int size) {
            return new FlowPackageInfo[size];
        }
    };

    @Override
    public String toString() {
        return "FlowPackageInfo{" +
                "orderId='" + orderId + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", status='" + status + '\'' +
                ", createTime=" + createTime +
                ", effectiveTime=" + effectiveTime +
                ", expiryTime=" + expiryTime +
                ", flowByte=" + flowByte +
                ", surplusFlowbyte=" + surplusFlowbyte +
                '}';
    }
}
