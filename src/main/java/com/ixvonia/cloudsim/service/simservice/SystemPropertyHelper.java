package com.ixvonia.cloudsim.service.simservice;

import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.ReflectUtil;

public class SystemPropertyHelper {
    public static boolean isUcAppRunning(){
        Object result = ReflectUtil.invokeMethod("android.os.SystemProperties", "get", null,
                new Class<?>[]{String.class, String.class},
                new Object[]{"ril.radio.ucapprun.state", "1001"});
        return result.toString().equals("1001");
    }

    public static String getOsType(){
        String osType = "S00";
        Object obj = ReflectUtil.invokeMethod("android.os.SystemProperties", "get", null,
                new Class<?>[]{String.class},
                new Object[]{"ro.build.display.id"});
        String displayId = obj.toString();
        if (displayId != null && displayId.contains("_")) {
            AppLogger.traceMsg("osType is not null" + displayId);
            String[] splTtr = displayId.split("_");
            if (splTtr != null && splTtr.length > 1) {
                String cust = splTtr[1];
                if (cust != null) {
                    osType = cust;
                    AppLogger.traceMsg("splTtr[1]" + cust);
                }
            }
        }
        AppLogger.traceMsg("osType:" + osType);
        return osType;
    }
}
