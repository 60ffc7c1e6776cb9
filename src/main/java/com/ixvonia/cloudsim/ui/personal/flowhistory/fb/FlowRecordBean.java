package com.ixvonia.cloudsim.ui.personal.flowhistory.fb;

/**
 * One usage record: data used between bgTime and endTime (epoch ms).
 */
public class FlowRecordBean {
    private long bgTime;
    private long endTime;
    private double flowByte;

    public long getBgTime() {
        return bgTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getFlowByte() {
        return flowByte;
    }
}
