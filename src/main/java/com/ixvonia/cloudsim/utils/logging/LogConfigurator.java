/*
 * Sets up log4j file logging once per process in an "uaflogs" directory in app storage, rolling
 * cloudsim.log at 10 MiB with 4 backups. The static flag skips later calls after a success, and a
 * failure leaves it false so a later call retries.
 */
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
        de.mindpipe.android.logging.log4j.LogConfigurator logConfigurator = new de.mindpipe.android.logging.log4j.LogConfigurator();

        try {
            if (!configured) {
                // From API 29 the app-specific external files directory is used when it is
                // available; otherwise the internal files directory is used.
                if (Build.VERSION.SDK_INT >= 29 && CloudsimApp.getAppContext().getExternalFilesDir(null) != null) {
                    logDir = (Objects.requireNonNull(CloudsimApp.getAppContext().getExternalFilesDir(null))).getAbsolutePath() + "//" + "uaflogs" + "//";
                } else {
                    logDir = CloudsimApp.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "//" + "uaflogs" + "//";
                }

                File dir = new File(logDir);
                // Parent directories are created before log4j opens the file.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                logConfigurator.setFileName("" + logDir + "cloudsim.log");
                logConfigurator.setMaxBackupSize(4);
                // 10485760 is 10 × 1024 × 1024 bytes.
                logConfigurator.setMaxFileSize(10485760L);
                logConfigurator.setImmediateFlush(true);
                logConfigurator.setRootLevel(Level.DEBUG);
                // Each line holds the date, a tab, level/category, a tab, then the message.
                logConfigurator.setFilePattern("%d\t%p/%c:\t%m%n");
                logConfigurator.configure();
                Log.e("Log4jConfigure", "Log4j config finish");
                configured = true;
            }
        } catch (Throwable e) {
            // Any Throwable lands here, including one from the storage lookups.
            logConfigurator.setResetConfiguration(true);
            Log.e("Log4jConfigure", "Log4j config error, use default config. Error:" + e);
            configured = false;
        }

    }
}
