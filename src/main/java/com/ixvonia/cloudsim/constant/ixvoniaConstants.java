package com.ixvonia.cloudsim.constant;

/**
 * Deep link parameter names and source tags. The note after the class shows the expected data:
 * pairs such as gd=40000, each followed by &&.
 */
public class ixvoniaConstants {
    //DeepLink的字段
    public final static String DL_KEY_FROM = "from";
    public final static String DL_KEY_TO = "to";

    //ixvonia APP的DeepLink行为 后缀
    public final static String DL_KEY_GOOD_ID = "gd";
    public final static String DL_KEY_WEB_URL = "wurl";
    public final static String DL_KEY_IMG_URL = "iurl";
    /**
     * Its value is a JSON object, e.g. {"p1":"testParam","p2":"testParam","p3":"testParam"}.
     */
    public final static String DL_KEY_PARAM = "param1";


    //APP的 FROM TYPE
    public final static String monkey = "monkey";
    /**
     * Source tags are case-sensitive strings. Shortcut starts with an uppercase S, unlike the
     * others.
     */
    public final static String quanQiuShangWang = "quanQiuShangWang";
    public final static String Shortcut = "Shortcut";//快捷方式


    public final static String IS_FROM_TYPE = "IS_FROM_TYPE";
}

/* 期望如下格式：
        intent: 无 只有data
        data1:
                  gd=40000&&
                  param1={"p1":"testParam","p2":"testParam","p3":"testParam"}&&
        data2:
                  gd=40000&&
 */
