package com.ixvonia.cloudsim.utils;

/**
 * Short logging facade (d/i/e/v) over AppLogger. Messages go to log4j through AppLogger, so the
 * logger name is that of this class rather than of the caller.
 */
public class JLog {

    public static void d(Object message) {
        AppLogger.debugMsg(message);
    }

    public static void d(String tag, Object message) {
        AppLogger.debugMsgWithTag(tag, message);
    }

    public static void i(Object message) {
        AppLogger.infoMsg(message);
    }

    public static void i(String tag, Object message) {
        AppLogger.infoMsgWithTag(tag, message);
    }

    public static void v(Object message) {
        AppLogger.traceMsg(message);
    }

    public static void e(Object message) {
        AppLogger.errorMsg(message);
    }

    public static void e(String message, Throwable tr) {
        AppLogger.errorMsg(message, tr);
    }
}
