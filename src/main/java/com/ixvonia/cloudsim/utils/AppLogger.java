/*
 * Writes log4j messages prefixed with the current process id, using a logger named after the
 * simple outer class of the caller. Each public method first checks a pair of static flags, gets a
 * logger through getClassName and getLogger, then builds the text from an optional tag, a colon,
 * "[pid]" and the message. The info methods always use the logger named "NullClassName" instead of
 * looking up the caller, and the trace methods write at log4j debug level.
 */
package com.ixvonia.cloudsim.utils;

import android.text.TextUtils;

import org.apache.log4j.Logger;

public class AppLogger {
    /**
     * Every enable flag below is the negation of this one, so setting it to true turns off all
     * logging methods together.
     */
    private static final Boolean disabledFlag = false;
    private static final Boolean loggingEnabled = !disabledFlag;
    private static final Boolean debugEnabled = !disabledFlag;
    private static final Boolean traceEnabled = !disabledFlag;
    private static final Boolean infoEnabled = !disabledFlag;
    private static final Boolean errorEnabled = !disabledFlag;

    private static final Boolean spareEnabledOne = !disabledFlag;
    private static final Boolean spareEnabledTwo = !disabledFlag;

    public static void debugMsg(Object message) {
        if (loggingEnabled && debugEnabled) {
            Logger logger = getLogger(getClassName());
            // A null message is logged as the text null after the pid prefix, for example
            // "[1234]null".
            if (message == null) {
                logger.debug(getProcessTag() + "null");
            } else {
                logger.debug(getProcessTag() + message.toString());
            }
        }
    }

    public static void debugMsgWithTag(String tag, Object message) {
        if (loggingEnabled && debugEnabled) {
            Logger logger = getLogger(getClassName());
            // On a null message the tag is left out, so the line reads only "[pid]null".
            if (message == null) {
                logger.debug(getProcessTag() + "null");
            } else {
                // With tag "Net" and message "up" in process 1234 this logs "Net:[1234]up".
                logger.debug(tag + ":" + getProcessTag() + message.toString());
            }
        }
    }

    public static void traceMsg(Object message) {
        if (loggingEnabled && traceEnabled) {
            Logger logger = getLogger(getClassName());
            if (message == null) {
                logger.debug(getProcessTag() + "null");
            } else {
                logger.debug(getProcessTag() + message.toString());
            }
        }
    }

    public static void traceMsgWithTag(String tag, Object message) {
        if (loggingEnabled && traceEnabled) {
            Logger logger = getLogger(getClassName());
            if (message == null) {
                logger.debug(getProcessTag() + "null");
            } else {
                logger.debug(tag + ":" + getProcessTag() + message.toString());
            }
        }
    }

    public static void infoMsg(Object message) {
        if (loggingEnabled && infoEnabled) {
            Logger logger = getLogger("NullClassName");
            if (message == null) {
                logger.info(getProcessTag() + "null");
            } else {
                logger.info(getProcessTag() + message.toString());
            }
        }
    }

    public static void infoMsgWithTag(String tag, Object message) {
        if (loggingEnabled && infoEnabled) {
            Logger logger = getLogger("NullClassName");
            if (message == null) {
                logger.info(getProcessTag() + "null");
            } else {
                logger.info(tag + ":" + getProcessTag() + message.toString());
            }
        }
    }

    public static void errorMsg(Object message) {
        if (loggingEnabled && errorEnabled) {
            Logger logger = getLogger(getClassName());
            if (message == null) {
                logger.error(getProcessTag() + "null");
            } else {
                logger.error(getProcessTag() + message.toString());
            }
        }
    }

    public static void errorMsg(Object message, Throwable tr) {
        if (loggingEnabled && errorEnabled) {
            // String concatenation turns a null message into "null" here too, and the throwable is
            // passed to log4j alongside the text.
            getLogger(getClassName()).error(getProcessTag() + message, tr);
        }
    }

    public static void errorMsgWithTag(String tag, Object message) {
        if (loggingEnabled && errorEnabled) {
            Logger logger = getLogger(getClassName());
            if (message == null) {
                logger.error(getProcessTag() + "null");
            } else {
                logger.error(tag + ":" + getProcessTag() + message.toString());
            }
        }
    }

    private static String getProcessTag() {
        // Process.myPid() is the Android id of the running process, so 1234 becomes "[1234]".
        int pid = android.os.Process.myPid();
        return "[" + pid + "]";
    }

    /**
     * Creating an exception captures the current stack: frame 0 is this method, frame 1 the public
     * logging method, and frame 2 that method's caller, whose class name is used. The package part
     * is cut at the last dot and any nested or anonymous suffix after a dollar sign is dropped, so
     * "a.b.Foo$1" becomes "Foo". This frame depth holds only while the method is called directly
     * from a public method of this class.
     */
    private static String getClassName() {
        Exception e = new Exception();
        StackTraceElement fullStackTrace[] = e.getStackTrace();
        String returnVal = "NullClassName";
        if ((fullStackTrace != null) && (fullStackTrace.length >= 2)) {
            String classContext = fullStackTrace[2].getClassName();
            int index = classContext.lastIndexOf(".");
            classContext = classContext.substring(index + 1, classContext.length());
            String arr[] = classContext.split("\\$");
            if (arr.length >= 1) {
                returnVal = arr[0];
            } else {
                returnVal = classContext;
            }
        }
        return returnVal;
    }

    private static Logger getLogger(String className) {
        // A null or empty name selects the log4j root logger; any other name gets or creates the
        // logger with that name.
        return TextUtils.isEmpty(className) ? Logger.getRootLogger() : Logger.getLogger(className);
    }
}
