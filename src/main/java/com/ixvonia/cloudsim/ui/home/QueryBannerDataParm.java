/*
 * Holds the query fields for a banner data request, named with underscores as in the getters and
 * setters. Two fields start with preset values, the channel code and the language, and the rest
 * are null until set.
 */
package com.ixvonia.cloudsim.ui.home;

public class QueryBannerDataParm {

    private String streamNo;  //流水号
    private String mvno_code; //partnerCode
    /**
     * Preset at construction and kept unless setChannel_code replaces it.
     */
    private String channel_code = "o1rcl3cd_examplecloudsim_app"; //渠道CODE
    private String position_code; //广告位CODE
    private String region_code;  //区域Code
    private String org_code;   //（客户经理发展的）用户CODE
    /**
     * Defaults to the language tag zh-CN whatever the device locale; callers that want another
     * language must call setLang.
     */
    private String lang = "zh-CN";

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    @Override
    public String toString() {
        // Prints all seven fields, including the preset defaults, as name='value'.
        return "QueryBannerDataParm{" +
                "streamNo='" + streamNo + '\'' +
                ", mvno_code='" + mvno_code + '\'' +
                ", channel_code='" + channel_code + '\'' +
                ", position_code='" + position_code + '\'' +
                ", region_code='" + region_code + '\'' +
                ", org_code='" + org_code + '\'' +
                ", lang='" + lang + '\'' +
                '}';
    }

    public String getMvno_code() {
        return mvno_code;
    }

    public void setMvno_code(String mvno_code) {
        this.mvno_code = mvno_code;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public String getPosition_code() {
        return position_code;
    }

    public void setPosition_code(String position_code) {
        this.position_code = position_code;
    }

    public String getRegion_code() {
        return region_code;
    }

    public void setRegion_code(String region_code) {
        this.region_code = region_code;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
