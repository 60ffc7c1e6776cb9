/*
 * Keeps one public list of ISO 3166-1 alpha-2 country codes, filled once by the static block. The
 * entries are grouped by position: 21 Asian codes, then 34 European ones including Russia and
 * Turkey, then 5 African, 8 from the Americas and 3 from Oceania. That makes 71 in all, with no
 * repeats.
 */
package com.ixvonia.cloudsim.constant;

import java.util.ArrayList;
import java.util.List;

public class Countries {
    /**
     * Declared as a raw List, so it accepts any object, and contains() compares with equals. The
     * codes are upper case, so "cn" does not match "CN". The list is public and mutable, so any
     * caller can add or remove entries for the whole process, and each lookup scans the entries
     * one by one.
     */
    public static List superCountSet = new ArrayList();
    static {
        superCountSet.add("AE");
        superCountSet.add("PK");
        superCountSet.add("PH");
        superCountSet.add("KZ");
        superCountSet.add("KR");
        superCountSet.add("QA");
        superCountSet.add("MY");
        superCountSet.add("BD");
        superCountSet.add("LA");
        superCountSet.add("JP");
        superCountSet.add("SA");
        superCountSet.add("LK");
        superCountSet.add("TH");
        superCountSet.add("SG");
        superCountSet.add("IL");
        superCountSet.add("IN");
        superCountSet.add("ID");
        superCountSet.add("CN");
        superCountSet.add("HK");
        superCountSet.add("MO");
        superCountSet.add("TW");
        // From here on each entry carries a Chinese country-name comment; the 21 entries above
        // have none.
        superCountSet.add("AL"); //阿尔巴尼亚
        superCountSet.add("IE"); //爱尔兰
        superCountSet.add("EE"); //爱沙尼亚
        superCountSet.add("AT"); //奥地利
        superCountSet.add("BG"); //保加利亚
        superCountSet.add("BE"); //比利时
        superCountSet.add("IS"); //冰岛
        superCountSet.add("PL"); //波兰
        superCountSet.add("DK"); //丹麦
        superCountSet.add("DE"); //德国
        superCountSet.add("RU"); //俄罗斯
        superCountSet.add("FR"); //法国
        superCountSet.add("FI"); //芬兰
        superCountSet.add("NL"); //荷兰
        superCountSet.add("CZ"); //捷克
        superCountSet.add("HR"); //克罗地亚
        superCountSet.add("LV"); //拉脱维亚
        superCountSet.add("LT"); //立陶宛
        superCountSet.add("RO"); //罗马尼亚
        superCountSet.add("LU"); //卢森堡
        superCountSet.add("NO"); //挪威
        superCountSet.add("PT"); //葡萄牙
        superCountSet.add("SE"); //瑞典
        superCountSet.add("CH"); //瑞士
        superCountSet.add("CY"); //塞浦路斯
        superCountSet.add("SK"); //斯洛伐克
        superCountSet.add("SI"); //斯洛文尼亚
        superCountSet.add("TR"); //土耳其
        superCountSet.add("UA"); //乌克兰
        superCountSet.add("ES"); //西班牙
        superCountSet.add("GR"); //希腊
        superCountSet.add("HU"); //匈牙利
        superCountSet.add("IT"); //意大利
        superCountSet.add("GB"); //英国
        superCountSet.add("EG"); //埃及
        superCountSet.add("KE"); //肯尼亚
        superCountSet.add("ZA"); //南非
        superCountSet.add("NG"); //尼日利亚
        superCountSet.add("ZM"); //赞比亚
        superCountSet.add("AR"); //阿根廷
        superCountSet.add("BR"); //巴西
        superCountSet.add("PE"); //秘鲁
        superCountSet.add("CA"); //加拿大
        superCountSet.add("US");//美国
        superCountSet.add("MX"); //墨西哥
        superCountSet.add("NI"); //尼加拉瓜
        superCountSet.add("CL"); //智利
        superCountSet.add("AU"); //澳大利亚
        superCountSet.add("FJ"); //斐济
        superCountSet.add("NZ"); //新西兰

    }
}
