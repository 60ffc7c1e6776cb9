/*
 * Holds a single error code string, set once at construction.
 */
package com.ixvonia.cloudsim.ui.personal.setting;

/**
 * 功能描述：错误信息
 */
public class ErrorInfo2 {

    /**
     * 错误码
     */
    private String errCode;

    public ErrorInfo2(String errCode) {
        this.errCode = errCode;
    }
}
