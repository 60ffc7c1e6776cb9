/*
 * Builds serial numbers from a shared atomic counter. The counter value is cut to six digits,
 * zero-padded, and appended to a fixed prefix and the current compact timestamp.
 */
package com.ixvonia.cloudsim.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成全局流水号工具类，用于处理需要一份流水号的地方
 */
public class SerialNumberUtil {
    public static AtomicInteger serialCounter = new AtomicInteger(0);

    /**
     * 外部调用无需加锁
     */
    public static String getStreamNo() {
        // Masking with Integer.MAX_VALUE keeps the value non-negative after the counter wraps past
        // its maximum, and the modulo then limits it to six digits. Example: the 42nd call gives
        // 42, which is padded to 000042.
        int no = (serialCounter.incrementAndGet() & Integer.MAX_VALUE) % 1000000;
        if (no > 999999) {
            no = 0;
        }
        StringBuffer sb = new StringBuffer();
        if (no <= 9) {
            sb.append("00000" + no);
        } else if (no <= 99) {
            sb.append("0000" + no);
        } else if (no <= 999) {
            sb.append("000" + no);
        } else if (no <= 9999) {
            sb.append("00" + no);
        } else if (no <= 99999) {
            sb.append("0" + no);
        } else {
            sb.append(no);
        }
        AppLogger.traceMsg("serialStr : " + sb);
        return "UKAPP" + DateUtil2.getCompactTimestamp() + sb;
    }
}
