/*
 * Holds the fields of one feedback submission as plain strings, all eight of which
 * FeedbackPresenterImpl fills before sending. Every field is null until set, and toString prints
 * each one in declaration order, showing null as 'null'.
 */
package com.ixvonia.cloudsim.ui.feedback.param;

public class AddFeedbackInfoParam {

    /**
     * Set from SerialNumberUtil.getStreamNo; the presenter logs it before the call.
     */
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String mvnoCode;
    private String userCode;
    /**
     * Filled with a fixed title by the presenter.
     */
    private String fbTittle;
    /**
     * Carries the user's free text, param[0] in submitFeedback.
     */
    private String fbContext ;
    /**
     * Built by the presenter as a JSON object with the keys model, chip, os, version, area, time,
     * contact and logName.
     */
    private String tmlMsg;  // 终端机型，芯片类型等信息 JSON 结构

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getMvnoCode() {
        return mvnoCode;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getFbTittle() {
        return fbTittle;
    }

    public void setFbTittle(String fbTittle) {
        this.fbTittle = fbTittle;
    }

    public String getFbContext() {
        return fbContext;
    }

    public void setFbContext(String fbContext) {
        this.fbContext = fbContext;
    }

    public String getTmlMsg() {
        return tmlMsg;
    }

    public void setTmlMsg(String tmlMsg) {
        this.tmlMsg = tmlMsg;
    }

    @Override
    public String toString() {
        return "AddFeedbackInfoParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", langType='" + langType + '\'' +
                ", mvnoCode='" + mvnoCode + '\'' +
                ", userCode='" + userCode + '\'' +
                ", fbTittle='" + fbTittle + '\'' +
                ", fbContext='" + fbContext + '\'' +
                ", tmlMsg='" + tmlMsg + '\'' +
                '}';
    }
}
