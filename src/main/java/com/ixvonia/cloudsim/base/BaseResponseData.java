/*
 * Plain serializable bean with getters and setters for the result code, description and stream
 * number. The response types extend it, and HomeActivity.query bounds its type parameter by it, so
 * the result-check transformer can read the code.
 */
package com.ixvonia.cloudsim.base;

import java.io.Serializable;

/**
 * Root of every server response: {"resultCode":"00000000","resultDesc":"...","streamNo":"..."}.
 * "00000000" is success; any other code is an error that ServerErrorHandler and ErrorMessages
 * know.
 */
public class BaseResponseData implements Serializable {
    private String resultCode;
    private String resultDesc;
    private String streamNo;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    @Override
    public String toString() {
        // Unset fields print as the text null, for example resultCode='null'.
        return "BaseResponseData{resultCode='" + resultCode + "', resultDesc='" + resultDesc
                + "', streamNo='" + streamNo + "'}";
    }
}
