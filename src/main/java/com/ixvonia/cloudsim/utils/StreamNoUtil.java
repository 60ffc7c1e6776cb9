/*
 * Builds stream numbers from "UKAPP", a timestamp from TimeUtil and a six-digit serial. The serial
 * comes from a process-wide AtomicInteger, so concurrent callers get distinct counter values.
 */
package com.ixvonia.cloudsim.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class StreamNoUtil {
	
	public static AtomicInteger serialGenerator = new AtomicInteger(0);

	public static String getStreamNo() {
		// Masking with Integer.MAX_VALUE clears the sign bit, so the value stays non-negative
		// after the counter overflows. The % 1000000 then keeps it in 0..999999; for example,
		// counter 1000001 gives serial 1.
		int serial = (serialGenerator.incrementAndGet() & Integer.MAX_VALUE) % 1000000;
		if (serial > 999999) serial = 0;
		StringBuffer serialStr = new StringBuffer();
		// Left-pads the serial to six digits: 7 becomes "000007" and 1234 becomes "001234".
		if (serial <= 9) {
			serialStr.append("0000" + "0" + serial);
		} else if (serial <= 99) {
			serialStr.append("0000" + serial);
		} else if (serial <= 999) {
			serialStr.append("000" + serial);
		} else if (serial <= 9999) {
			serialStr.append("00" + serial);
		} else if (serial <= 99999) {
			serialStr.append("0" + serial);
		} else {
			serialStr.append(serial);
		}
		JLog.d("serialStr : " + serialStr);
		String streamNo = "UKAPP" + TimeUtil.getYyyymmddhhmmss() + serialStr;
	
		return streamNo;
	}
}
