package com.ixvonia.cloudsim.config;

/**
 * 带宽info 最终转换为 json string
 * {
 *  isSet
 *  isIP
 *  ip
 *  uid rx tx
 * }
 */

public class SeedNetworkBandWidthInfo {
    public boolean isIP;
    /**
     * Stays -1 when built by getListIpInfo, which never sets it.
     */
    public int uid = -1;
    public long rxBytes;// uid rx bytes
    public long txBytes;// uid tx bytes
    public String ip;
    public boolean isSet;

}
