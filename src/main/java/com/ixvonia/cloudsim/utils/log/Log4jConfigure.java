/*
 * Sets up log4j once per process so that it writes to a size-capped log file. It uses external
 * storage when the card is mounted and the app's data directory otherwise. configure() builds the
 * path, creates the folder, applies the file size, backup count, flush, level and pattern, and
 * then sets the static isInit flag so later calls do nothing. If anything throws, the flag stays
 * false and the next call tries again.
 */
package com.ixvonia.cloudsim.utils.log;

import android.os.Environment;
import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;

public class Log4jConfigure {
    private static final String DEFAULT_LOG_DIR = "//uaflogs//";
    private static final String DEFAULT_LOG_FILE_NAME = "cloudsim.log";
    private static final int MAX_BACKUP_SIZE = 30;
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024; // 10MB
    private static final String TAG = "Log4jConfigure";
    private static final String PACKAGE_NAME = "com.ixvonia.cloudsim";

    /**
     * Static, so it is shared by every caller; it is set only after a configure run that does not
     * throw.
     */
    private static boolean isInit = false;

    public static void configure() {

        final LogConfigurator logConfigurator = new LogConfigurator();

        try {
            if (!isInit) {
                if (isSdcardMounted()) {
                    File file = new File(Environment.getExternalStorageDirectory() + DEFAULT_LOG_DIR);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    logConfigurator.setFileName(Environment.getExternalStorageDirectory() + DEFAULT_LOG_DIR + DEFAULT_LOG_FILE_NAME);
                } else {
                    File file = new File("//data//data//" + PACKAGE_NAME + "//logs" + File.separator);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // If mkdirs left no directory, a single-level mkdir is tried as a second
                    // attempt.
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    logConfigurator.setFileName("//data//data//" + PACKAGE_NAME + "//logs" + File.separator + DEFAULT_LOG_FILE_NAME);
                }
                // Integer division: 30 / 7 gives 4 backup files.
                logConfigurator.setMaxBackupSize(MAX_BACKUP_SIZE / 7);
                logConfigurator.setMaxFileSize(MAX_FILE_SIZE);
                logConfigurator.setImmediateFlush(true);
                logConfigurator.setRootLevel(Level.DEBUG);              //  设定Root日志级别
                logConfigurator.setFilePattern("%d\t%p/%c:\t%m%n");    //  设定输出格式
                logConfigurator.configure();
                Log.e(TAG, "Log4j config finish");


                // This runs after configure() returns, so a throw on any step above skips it.
                isInit = true;
            }
        } catch (Throwable throwable) {
            logConfigurator.setResetConfiguration(true);
            Log.e(TAG, "Log4j config error, use default config. Error:" + throwable);
            isInit = false;
        }
    }

    private static boolean isSdcardMounted() {
        // Any state other than MEDIA_MOUNTED, including read-only media, counts as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
