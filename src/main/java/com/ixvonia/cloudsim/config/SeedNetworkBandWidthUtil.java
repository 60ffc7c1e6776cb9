/*
 * Turns the addresses held in DnsAddressCache into IP addresses and publishes them as a bandwidth
 * config flag. configSeedNetworkBandWidth takes a copy of the cache and subscribes to
 * observerAddress2Ip, which strips each value down to its host with address2Ip, resolves it by DNS
 * unless it is already an IP literal, and writes the resolved IPs back into the cache under the
 * same keys. The observer then builds one SeedNetworkBandWidthInfo per IP with getListIpInfo,
 * serializes the list with asJsonString, and hands the string to SimManager under BAND_WIDTH.
 * isStartWithNumber and isNumeric are standalone checks that nothing else here calls.
 */
package com.ixvonia.cloudsim.config;

import android.text.TextUtils;
import android.util.Patterns;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.utils.AppLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeedNetworkBandWidthUtil {
    /**
     * Used as the log tag throughout; the caller's tag only goes into the message text.
     */
    private static final String TAG = "SeedNetworkBandWidth";
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    /**
     * Config-flag key under which the whole JSON array string is passed to SimManager.
     */
    public static final String BAND_WIDTH = "SEED_NETWORK_BAND_WIDTH";
    /**
     * The BAND_WIDTH_* keys from here on are the property names of each JSON object that
     * getBandWidthJsonArray builds.
     */
    public static final String BAND_WIDTH_IS_SET = "BAND_WIDTH_IS_SET";// boolean
    public static final String BAND_WIDTH_IS_IP = "BAND_WIDTH_IS_IP";// boolean
    public static final String BAND_WIDTH_IP = "BAND_WIDTH_IP";
    /** 上下行 */
    public static final String BAND_WIDTH_TX_BYTES = "BAND_WIDTH_TX_BYTES";// long
    public static final String BAND_WIDTH_RX_BYTES = "BAND_WIDTH_RX_BYTES";// long
    public static final String BAND_WIDTH_UID = "BAND_WIDTH_UID";// int


    /** 解析缓存地址的IP，保存带宽配置
     *
     * @param isNetworkStateConnected 是否联网
     */
    public static void configSeedNetworkBandWidth(String tag, final boolean isNetworkStateConnected) {
        AppLogger.traceMsgWithTag(TAG, (tag == null ? " logTag is null " : tag) + " - isNetworkStateConnected=" + isNetworkStateConnected);
        // When connected, the lookups run on a new thread (subscribeOn) and onNext runs on an io
        // thread (observeOn), so this method returns before any DNS query finishes; when not
        // connected nothing is resolved or saved.
        if (isNetworkStateConnected) {
            // 1. 获取 addressMap
            HashMap<String, String> addressMap = DnsAddressCache.getInstance().getAddressMap();
            // 2. 转换为 带ip的 addressMap
            SeedNetworkBandWidthUtil.observerAddress2Ip(addressMap)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Observer() {
                        // Kept so that the subscription can be disposed after the first value,
                        // because the source emits at most once and never calls onComplete.
                        private Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Object value) {
                            try {
                                // Only a map result is handled; it holds the key-to-IP pairs
                                // resolved in this run, and keys whose lookup failed are not in
                                // it.
                                if (value != null && value instanceof HashMap) {
                                    // 1. 获取ip list列表
                                    ArrayList<String> ipStringArrayList = null;
                                    try {
                                        ipStringArrayList = new ArrayList<>();
                                        // Only the IP values are collected and the keys are
                                        // dropped, so the JSON does not record which cached entry
                                        // each IP came from.
                                        for (Map.Entry<String, String> set : ((HashMap<String, String>) value).entrySet()) {
                                            try {
                                                ipStringArrayList.add(set.getValue());
                                            } catch (Exception e) {
                                            }
                                        }
                                    } catch (Exception e) {
                                        AppLogger.traceMsgWithTag(TAG, (tag == null ? " logTag is null" : tag) + " - jsonStr as Exception: " + e.toString());
                                    }
                                    // 2. ip转json string
                                    String jsonStr = asJsonString(SeedNetworkBandWidthUtil.getListIpInfo(ipStringArrayList));
                                    // 3. 空检查,保存setConfig
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        // Reached only when at least one IP was collected; an
                                        // empty list gives null info, then null JSON, and no flag
                                        // call is made.
                                        SimManager.getInstance().addConfigFlag(BAND_WIDTH, jsonStr);
                                    }
                                }
                            } catch (Exception e) {

                            }
                            if (disposable != null) {
                                disposable.dispose();
                            }
                        }

                        // Errors from the source end here and are neither logged nor retried.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 转换：address 为 ip 添加到缓存中
     *
     * @param addressMap 待解析的地址
     */
    public static Observable observerAddress2Ip(final HashMap<String, String> addressMap) {
        // Observable.create defers the work, so no lookup happens until subscription, and every
        // new subscription repeats all the lookups.
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                // A null or empty map means no lookups and no cache writes.
                if ((addressMap == null ? 0 : addressMap.size()) <= 0) {
                    emitter.onNext(null);
                } else {
                    // Results go into a separate map so that the cache is updated only after every
                    // entry has been tried.
                    HashMap<String, String> ipMap = new HashMap<>();
                    for (Map.Entry<String, String> set : addressMap.entrySet()) {
                        try {
                            String value = set.getValue();
                            String address = address2Ip(value);// 获取host
                            if (!TextUtils.isEmpty(address)) {
                                // A value that already matches Android's IP_ADDRESS pattern is
                                // stored as it is, with no DNS query.
                                if (Patterns.IP_ADDRESS.matcher(address).matches()) {// IP 字面量直接使用
                                    ipMap.put(set.getKey(), address);
                                } else {
                                    // 访问DNS
                                    InetAddress ia = InetAddress.getByName(address);
                                    // getByName returns a single address, so a host with several
                                    // records contributes only one IP.
                                    value = ia.getHostAddress();
                                    if (!TextUtils.isEmpty(value)) {
                                        ipMap.put(set.getKey(), value);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failed lookup skips only this entry; the cache keeps its old value
                            // for that key.
                            AppLogger.errorMsgWithTag(TAG, "dns parse Exception: " + e.toString());
                        }
                    }
                    // 清空传入的 addressMap
                    addressMap.clear();
                    // 解析结果存入缓存
                    for (Map.Entry<String,String> set : ipMap.entrySet()) {
                        try {
                            // Overwrites each resolved key, so a URL stored under that key is
                            // replaced by the bare IP; the clear() above only empties the copy
                            // that getAddressMap returned, not the cache.
                            DnsAddressCache.getInstance().put(set.getKey(), set.getValue());
                        } catch (Exception e) {

                        }
                    }

                    // The value is emitted once with no onComplete, which is why the observer
                    // disposes after onNext.
                    emitter.onNext(ipMap);
                }
            }
        });
    }

    /**
     * 从URL中获取主机地址
     *
     * @param url -
     * @return - host
     */
    public static String address2Ip(String url) {
        // Stays null for a null or empty input, so the caller's isEmpty check skips that entry.
        String ip = null;

        try {
            // 空检查 http?过滤
            if (!TextUtils.isEmpty(url)) {
                url = url.replaceFirst(HTTP, "").replaceFirst(HTTP.toUpperCase(), "");
                url = url.replaceFirst(HTTPS, "").replaceFirst(HTTPS.toUpperCase(), "");
            } else {
                url = null;
            }
            // 以 ‘/’ 分开
            String[] ipAddr = url == null ? null : url.split("/");
            // 解析ip有效
            if (ipAddr != null && ipAddr.length > 0) {
                // The host is everything before the first '/', e.g. "host:80/path" gives
                // "host:80"; for an input such as "/x" this is "" and the caller skips it.
                ip = ipAddr[0];
                // 端口 去除
                if (ip.contains(":")) {
                    // Cuts at the first ':' to drop the port, turning "host:80" into "host".
                    int endIndex = ip.indexOf(":");
                    ip = ip.substring(0, endIndex);
                }
                // ？ 去除
                if (ip.contains("?")) {
                    // Handles a query with no path, such as "host?x=1", which the '/' split leaves
                    // intact.
                    int endIndex = ip.indexOf("?");
                    ip = ip.substring(0, endIndex);
                }
            }
        } catch (Exception e) {
            // On an exception the method returns whatever ip held at that point.
            e.printStackTrace();
        }
        return ip;
    }

    public static boolean isStartWithNumber(String ip) {
        boolean is = false;
        if (!TextUtils.isEmpty(ip)) {
            // The dot is escaped because split takes a regular expression.
            String[] split = ip.split("\\.");
            if (split != null && split.length > 0) {
                is = isNumeric(split[0]);
            }
        }
        return is;
    }

    /**
     * Returns false for null or empty text; otherwise the whole string must be ASCII digits, so
     * "42" passes while "-1" and "4.2" fail.
     */
    public static boolean isNumeric(String str){
        if(TextUtils.isEmpty(str)) return false;
        // 编译正则表达式
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);// matcher是全匹配
        return isNum.matches();
    }

    /**
     * Returns null, not an empty list, for a null or empty input, and asJsonString then returns
     * null as well.
     */
    public static ArrayList<SeedNetworkBandWidthInfo> getListIpInfo(ArrayList<String> ips) {
        ArrayList<SeedNetworkBandWidthInfo> list = null;
        // 空检查
        if (ips != null) {
            int size = ips.size();
            if (size > 0) {
                list = new ArrayList<>();
                SeedNetworkBandWidthInfo info;
                for (int i = 0; i < size; i++) {
                    // Each new info keeps uid -1 and zero byte counts from the class defaults;
                    // only the two flags and the ip are set here.
                    info = new SeedNetworkBandWidthInfo();
                    info.isIP = true;
                    info.isSet = true;
                    info.ip = ips.get(i);
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Returns null whenever getBandWidthJsonArray does, so callers must check for null before
     * saving.
     */
    public static String asJsonString(List<SeedNetworkBandWidthInfo> data) {
        JsonArray jsonArray = getBandWidthJsonArray(data);
        return jsonArray == null ? null : jsonArray.toString();
    }

    /**
     * Returns null for a null or empty list or when building fails; otherwise one object per
     * entry, in list order.
     */
    public static JsonArray getBandWidthJsonArray(List<SeedNetworkBandWidthInfo> bandWidthInfos) {
        JsonArray jsonArray;
        if (bandWidthInfos == null) {
            jsonArray = null;
        } else {
            int size = bandWidthInfos.size();
            if (size <= 0) {
                jsonArray = null;
            } else {
                try {
                    jsonArray = new JsonArray();
                    JsonObject item;
                    SeedNetworkBandWidthInfo info;
                    for (int i = 0; i < size; i++) {
                        info = bandWidthInfos.get(i);
                        item = new JsonObject();
                        // Boolean
                        item.addProperty(BAND_WIDTH_IS_IP, info.isIP);
                        item.addProperty(BAND_WIDTH_IS_SET, info.isSet);
                        // int long
                        item.addProperty(BAND_WIDTH_UID, info.uid);
                        // string
                        item.addProperty(BAND_WIDTH_IP, info.ip);
                        item.addProperty(BAND_WIDTH_TX_BYTES, info.txBytes);
                        item.addProperty(BAND_WIDTH_RX_BYTES, info.rxBytes);
                        jsonArray.add(item);
                    }
                } catch (Exception e) {
                    AppLogger.errorMsgWithTag(TAG, "as JsonArray Exception: " + e.toString());
                    // A failure throws away the partly built array rather than returning it.
                    jsonArray = null;
                }
            }
        }
        return jsonArray;
    }
}
