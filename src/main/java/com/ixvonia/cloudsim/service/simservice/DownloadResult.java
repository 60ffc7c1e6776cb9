/*
 * Defines integer result codes for softsim downloads: zero for success, and failures numbered
 * upward from a private base, so they run from 100001 to 100016.
 */
package com.ixvonia.cloudsim.service.simservice;

public class DownloadResult {

    public final static int DOWNLOAD_SUCC = 0;

    private final static int DOWNLOAD_ERRCODE_BASE = 100000;
    /**
     * Each failure adds its offset to the base; for example, USER_CANCEL is 100000 + 13 = 100013.
     */
    public final static int DOWNLOAD_LOAD_FAIL = DOWNLOAD_ERRCODE_BASE + 1;
    public final static int DOWNLOAD_TIMEOUT = DOWNLOAD_ERRCODE_BASE + 2;
    public final static int PARAM_ERROR = DOWNLOAD_ERRCODE_BASE + 3;
    public final static int LOGIN_FAIL = DOWNLOAD_ERRCODE_BASE + 4;
    public final static int LOGIN_TIEMOUT = DOWNLOAD_ERRCODE_BASE + 5;
    public final static int SESSION_INVALID = DOWNLOAD_ERRCODE_BASE + 6;
    public final static int DISPATCH_SOFTSIM_TIMEOUT = DOWNLOAD_ERRCODE_BASE + 7;
    public final static int DISPATCH_SOFTSIM_FAIL = DOWNLOAD_ERRCODE_BASE + 8;
    public final static int GET_SOFTSIM_INFO_TIMEOUT = DOWNLOAD_ERRCODE_BASE + 9;
    public final static int GET_SOFTSIM_INFO_FAIL = DOWNLOAD_ERRCODE_BASE + 10;
    public final static int GET_SOFTSIM_BIN_TIMEOUT = DOWNLOAD_ERRCODE_BASE + 11;
    public final static int GET_SOFTSIM_BIN_FAIL = DOWNLOAD_ERRCODE_BASE + 12;
    public final static int USER_CANCEL = DOWNLOAD_ERRCODE_BASE + 13;
    public final static int SOCKET_TIMEOUT = DOWNLOAD_ERRCODE_BASE + 14;
    public final static int DISPATCH_SOFTSIM_RESULT_NULL = DOWNLOAD_ERRCODE_BASE + 15;
    public final static int NEW_USER_STOP = DOWNLOAD_ERRCODE_BASE + 16;

    /**
     * A fixed literal placed above the derived range, not the next offset after NEW_USER_STOP.
     */
    public final static int UNKNOWN = 109999;
}
