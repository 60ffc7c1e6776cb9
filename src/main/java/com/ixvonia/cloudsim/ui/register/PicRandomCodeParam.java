/*
 * Holds the three strings of a picture random code request, which can only be set through setters.
 * toString prints all three, showing unset ones as null.
 */
package com.ixvonia.cloudsim.ui.register;

public class PicRandomCodeParam {

    private String streamNo;
    private String partnerCode;
    private String langType;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    @Override
    public String toString() {
        return "PicRandomCodeParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", langType='" + langType + '\'' +
                '}';
    }
}
