/*
 * Sends analytics events through the Umeng MobclickAgent, prefixing each event ID with
 * ServerApiConst.SERVER_NAME and an underscore so the same IDs are kept separate per server. Three
 * overloads cover a plain count, a count with one string value, and a map of attributes with a
 * numeric value. Each one writes the prefixed ID to the log before sending.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;

import com.ixvonia.cloudsim.constant.ServerApiConst;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengUtil {

    /**
     * Fifty-one event ID suffixes, event001 through event051, each holding text equal to its own
     * name; callers pass one of them as id.
     */
    public static final String event001 = "event001";
    public static final String event002 = "event002";
    public static final String event003 = "event003";
    public static final String event004 = "event004";
    public static final String event005 = "event005";
    public static final String event006 = "event006";
    public static final String event007 = "event007";
    public static final String event008 = "event008";
    public static final String event009 = "event009";
    public static final String event010 = "event010";
    public static final String event011 = "event011";
    public static final String event012 = "event012";
    public static final String event013 = "event013";
    public static final String event014 = "event014";
    public static final String event015 = "event015";
    public static final String event016 = "event016";
    public static final String event017 = "event017";
    public static final String event018 = "event018";
    public static final String event019 = "event019";
    public static final String event020 = "event020";
    public static final String event021 = "event021";
    public static final String event022 = "event022";
    public static final String event023 = "event023";
    public static final String event024 = "event024";
    public static final String event025 = "event025";
    public static final String event026 = "event026";
    public static final String event027 = "event027";
    public static final String event028 = "event028";
    public static final String event029 = "event029";
    public static final String event030 = "event030";
    public static final String event031 = "event031";
    public static final String event032 = "event032";
    public static final String event033 = "event033";
    public static final String event034 = "event034";
    public static final String event035 = "event035";
    public static final String event036 = "event036";
    public static final String event037 = "event037";
    public static final String event038 = "event038";
    public static final String event039 = "event039";
    public static final String event040 = "event040";
    public static final String event041 = "event041";
    public static final String event042 = "event042";
    public static final String event043 = "event043";
    public static final String event044 = "event044";
    public static final String event045 = "event045";
    public static final String event046 = "event046";
    public static final String event047 = "event047";
    public static final String event048 = "event048";
    public static final String event049 = "event049";
    public static final String event050 = "event050";
    public static final String event051 = "event051";

    /**
     * Records one occurrence of the event with no attributes; the ID sent has the form SERVER_NAME
     * + "_" + "event001".
     */
    public static void event(Context context, String id) {//没有统计数值
        JLog.d("getServerName()+id:  " + ServerApiConst.SERVER_NAME + "_" + id);
        // The Context is passed through to MobclickAgent unchanged.
        MobclickAgent.onEvent(context, ServerApiConst.SERVER_NAME + "_" + id);
    }

    /**
     * Sends value as the event's label alongside the prefixed ID; the log line shows only the ID,
     * not the value.
     */
    public static void event(Context context, String id, String value) {//自定义 统计数值
        JLog.d("getServerName()+id+value:  " + ServerApiConst.SERVER_NAME + "_" + id);
        MobclickAgent.onEvent(context, ServerApiConst.SERVER_NAME + "_" + id, value);
    }

    /**
     * Uses onEventValue, which takes the attribute map plus du as the event's numeric value, so
     * one call records both attributes and a number.
     */
    public static void event(Context context, String id, Map<String, String> m, int du) {//对某个事件实现更加详细的统计
        JLog.d("getServerName()+id+Map:  " + ServerApiConst.SERVER_NAME + "_" + id);
        // The same SERVER_NAME prefix is applied here, so events sent through all three overloads
        // share one ID scheme.
        MobclickAgent.onEventValue(context, ServerApiConst.SERVER_NAME + "_" + id, m, du);
    }

}
