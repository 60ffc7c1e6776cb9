/*
 * Replaces the process-wide uncaught exception handler so that a crash writes a log file before
 * the process is killed. The log holds the package version, the Build fields and the full stack
 * trace. init must run first: it sets the context, remembers the previous default handler and
 * creates the log directory. When a crash arrives, uncaughtException calls saveCrashLog, which
 * fills the shared deviceInfo map through collectDeviceInfo and then has writeCrashLog format that
 * map and write it to a file.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context mContext;
    // 用来存储设备信息和异常信息
    private Map<String, String> deviceInfo = new HashMap<>();

    // 用于格式化日期,作为日志文件名的一部分
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    /**
     * Created lazily by getInstance with no locking.
     */
    public static CrashHandler instance;
    /**
     * Set only by init; writeCrashLog uses it as the parent directory, so init must run before any
     * crash is logged.
     */
    private static String logDir;
    public static String logFolderName = "crashLog";
    // 系统默认的异常处理器
    private UncaughtExceptionHandler defaultHandler;

    public void init(Context context) {
        mContext = context;
        // 获取系统默认的 UncaughtException 处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 将当前实例设为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Crash logs go into a fixed subfolder under getLogDir, and mkdirs creates any missing
        // intermediate directories.
        logDir = getLogDir(mContext)+ File.separator+ "uaflogs/softuilogs";
        File logFileDir = new File(logDir);
        if (!logFileDir.exists()) {
            boolean ok = logFileDir.mkdirs();
            AppLogger.traceMsg("mkdirs: " + logDir + ", result: " + ok);
        } else if (!logFileDir.isDirectory()) {
            logFileDir.delete();
            boolean ok = logFileDir.mkdirs();
            AppLogger.traceMsg("mkdirs: " + logDir + ", result: " + ok);
        }
    }

    // 得到日志存储路径
    public static String getLogDir(Context context) {
        String logDir;
        // 外部存储不可用时使用内部目录
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(context.getExternalFilesDir(null) != null){
                logDir = Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath();
                return logDir;
            }
        }
        logDir = context.getFilesDir().getAbsolutePath() + File.separator;
        return logDir;
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 保存日志信息
     */
    private boolean saveCrashLog(Throwable ex) {
        // A null throwable is the only case that returns false, and that is the only path to the
        // previous default handler in uncaughtException.
        if (ex == null) {
            return false;
        }
        // 收集设备参数信息
        collectDeviceInfo(mContext);
        // 保存日志文件
        String saveCrashLogFile = writeCrashLog(ex);
        AppLogger.traceMsg("save a crash Log: " + logDir + "->" + saveCrashLogFile);
        return true;
    }

    
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.errorMsgWithTag("an error occured when collect package info", e);
        }
        // Reflects over every field declared on Build and reads its static value with get(null). A
        // field whose read or toString throws is logged and skipped without stopping the loop.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                AppLogger.traceMsg(
                        field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                AppLogger.errorMsgWithTag("an error occured when collect crash info" , e);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // saveCrashLog returns true for any non-null throwable, so the previous handler runs only
        // for a null one. In every other case the process waits 3000 ms and is then killed, even
        // when writing the file itself failed.
        if (!saveCrashLog(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            AppLogger.infoMsg("uncaughtException: handler by system");
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                AppLogger.errorMsgWithTag("error : ", e);
            }
            // 退出程序
            AppLogger.infoMsg("uncaughtException: exit system");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 保存日志文件
     */
    private String writeCrashLog(Throwable ex) {

        String result = null;
        StringBuilder sb = new StringBuilder();
        // Each collected device field becomes a key=value line, in HashMap iteration order, placed
        // ahead of the stack traces.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }

        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();// 记得关闭
        String errorMsg = writer.toString();
        sb.append(errorMsg);
        AppLogger.errorMsgWithTag("crash error: ",sb.toString());
        //保存日志文件
        try {
            long timestamp = System.currentTimeMillis();
            String time = formatter.format(new Date());
            // The name has the form crash_<date>_<millis>.log; the millisecond timestamp keeps two
            // crashes within the same second apart.
            String fileName = "crash_" + time + "_" + timestamp + ".log";
            File file = new File(logDir, fileName);
            // Opened in append mode and closed by try-with-resources. On any failure the result is
            // null and the error is logged.
            try (FileOutputStream fos = new FileOutputStream(file, true)) {
                // getBytes() encodes the text with the platform default charset.
                fos.write(sb.toString().getBytes());
                fos.flush();
            }
            result = fileName;
        } catch (Exception e) {
            result = null;
            AppLogger.errorMsgWithTag("an error occured while writing file...",e);
        }
        return result;

    }
}
