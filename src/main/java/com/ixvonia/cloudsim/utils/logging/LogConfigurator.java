package com.ixvonia.cloudsim.utils.logging;

import android.os.Build;
import android.util.Log;

import com.ixvonia.cloudsim.CloudsimApp;

import java.io.File;
import java.util.Objects;

import org.apache.log4j.Level;

public class LogConfigurator {
    private static boolean configured = false;
    private static String logDir = "";

    public LogConfigurator() {
    }

    public static void configure() {
        de.a.a.a.a.b logConfigurator = new de.a.a.a.a.b();

        try {
            if (!configured) {
                if (Build.VERSION.SDK_INT >= 29 && CloudsimApp.getAppContext().getExternalFilesDir((String)null) != null) {
                    logDir = ((File)Objects.requireNonNull(CloudsimApp.getAppContext().getExternalFilesDir((String)null))).getAbsolutePath() + "//" + "uaflogs" + "//";
                } else {
                    logDir = CloudsimApp.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "//" + "uaflogs" + "//";
                }

                File dir = new File(logDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                logConfigurator.fe("" + logDir + "cloudsim.log");
                logConfigurator.bP(4);
                logConfigurator.setMaxFileSize(10485760L);
                logConfigurator.setImmediateFlush(true);
                logConfigurator.a(Level.DEBUG);
                logConfigurator.fd("%d\t%p/%c:\t%m%n");
                logConfigurator.configure();
                Log.e("Log4jConfigure", "Log4j config finish");
                configured = true;
            }
        } catch (Throwable e) {
            logConfigurator.ao(true);
            Log.e("Log4jConfigure", "Log4j config error, use default config. Error:" + e);
            configured = false;
        }

    }
}
