/*
 * Holds the settings for a log upload: FTP host, user name, password and remote save directory. It
 * also holds time, tag, level and model fields, which are read only by toString. The host comes
 * from the cloudsim.ftp system property when that is set, and otherwise from a fixed default.
 */
package com.ixvonia.cloudsim.ui.feedback;

public class UpLogArgs {
    /** Java system property that points the log upload at another FTP host (e.g. this machine). */
    public static final String FTP_HOST_SETTING = "cloudsim.ftp";
    /** Java system property with the FTP port the uploaders use; 21 when unset. */
    public static final String FTP_PORT_SETTING = "cloudsim.ftp.port";

    /**
     * StartTime and EndTime default to "All"; Tag, Level and Model default to empty.
     */
    private String StartTime    ="All";
    private String EndTime      ="All";
    private String Tag          ="";
    private String Level        ="";
    private String Model        ="";
    /**
     * The property is read once, when the instance is constructed, so a later change to it affects
     * only new instances.
     */
    private String FtpDN        =System.getProperty(FTP_HOST_SETTING, "203.0.113.10");
    private String FtpUserName  ="YOUR_FTP_USER";
    private String FtpUserPwd   ="YOUR_FTP_PASSWORD";
    private String SaveLogPath  ="/dsdslog";

    public String getFtpDn() {
        return FtpDN;
    }
    public String getFtpUserName() {
        return FtpUserName;
    }
    public String getFtpUserPwd() {
        return FtpUserPwd;
    }
    public String getSaveLogPath(){
        return SaveLogPath;
    }
    @Override
    public String toString() {
        // Builds one line containing every field, the password included.
        return "UpLogArgs{" +
                "StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", Tag='" + Tag + '\'' +
                ", Level='" + Level + '\'' +
                ", Model='" + Model + '\'' +
                ", FtpDN='" + FtpDN + '\'' +
                ", FtpUserName='" + FtpUserName + '\'' +
                ", FtpUserPwd='" + FtpUserPwd + '\'' +
                ", SaveLogPath='" + SaveLogPath + '\'' +
                '}';
    }

}
