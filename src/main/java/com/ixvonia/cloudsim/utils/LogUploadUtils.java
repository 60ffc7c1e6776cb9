/*
 * Gathers app and diagnostic log files, zips them on a background thread and sends the zip to an
 * FTP server. filterFiles and filterQxdmFiles turn an hours count into a time window ending now
 * and pass it to collectLogs or collectQxdmLogs, which return file paths. zipLogs writes those
 * files into one archive under cloudSimTempDir and reports through ZipCallback; uploadZip sends
 * such an archive through FtpUploader with one retry and reports through UploadCallback. All local
 * paths derive from logDir, fixed once when the class loads. writeFeedback saves user text to a
 * file in the same folder.
 */
package com.ixvonia.cloudsim.utils;

import android.os.Build;
import android.text.TextUtils;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.ui.feedback.UpLogArgs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class LogUploadUtils {
    /**
     * Evaluated at class load, so getLogRootDir and thus CloudsimApp.getAppContext run on first
     * use of this class; the paths below add another separator, and java.io.File collapses the
     * doubled one.
     */
    private static String logDir = getLogRootDir() + File.separator + "uaflogs" + File.separator;//log根目录 + uaflogs/

    private static final String tempDir = logDir + File.separator + "TEMP";
    private static final String cloudSimTempDir = logDir + File.separator + "cloudSimTemp";
    private static final String logcatFile = logDir + File.separator + "UAF_logcat.log";
    private static final String cloudsimLogFile = logDir + File.separator + "cloudsim.log";
    private static final String feedbackFile = logDir + File.separator + "feedback.txt";
    private static final String unzipDir = logDir + File.separator + "unzip";

    public static ArrayList<String> filterFiles(int hours){
        // 1:filter log files.
        String mStartTimeAllFile = getTimeOffset(-hours);
        String mEndTimeAllFile = getCurrentTime();

        AppLogger.traceMsg("filterFile mStartTime= " + mStartTimeAllFile);
        AppLogger.traceMsg("filterFile mEndTime= " + mEndTimeAllFile);
        Date allStartDate = TimeUtil.converString2Time(mStartTimeAllFile, "yyyy-MM-dd HH:mm:ss");
        Date allEndDate = TimeUtil.converString2Time(mEndTimeAllFile, "yyyy-MM-dd HH:mm:ss");
        AppLogger.traceMsg("filterFile startDate= " + allStartDate);
        AppLogger.traceMsg("filterFile endDate= " + allEndDate);
        return collectLogs(allStartDate, allEndDate);
    }


    /**
     * 目录获取:
     *      （1）10及以上且外部私有目录可用，返回外部存储目录下的路径(私有目录);
     *      （2）否则返回内部files目录。
     */
    public static String getLogRootDir(){
        String logDir;
        // getExternalFilesDir returns null when shared storage is unavailable, hence the check and
        // the fallback to the internal files directory.
        if(Build.VERSION.SDK_INT >= 29 && CloudsimApp.getAppContext().getExternalFilesDir(null) != null){
            logDir = Objects.requireNonNull(CloudsimApp.getAppContext().getExternalFilesDir(null)).getAbsolutePath();//分区存储特性返回的是在Sdcard/Android/data/<package>/files;
        }else{
            logDir = CloudsimApp.getAppContext().getFilesDir().getAbsolutePath() + File.separator;
        }
        return logDir;
    }

    /**
     * Same window as filterFiles, but the files come from the diagnostic log folder.
     */
    public static ArrayList<String> filterQxdmFiles(int hours){
        // 1:filter log files.
        String mStartTimeAllFile = getTimeOffset(-hours);
        String mEndTimeAllFile = getCurrentTime();

        AppLogger.traceMsg("filterQXDMFile mStartTime= " + mStartTimeAllFile);
        AppLogger.traceMsg("filterQXDMFile mEndTime= " + mEndTimeAllFile);
        Date allStartDate = TimeUtil.converString2Time(mStartTimeAllFile, "yyyy-MM-dd HH:mm:ss");
        Date allEndDate = TimeUtil.converString2Time(mEndTimeAllFile, "yyyy-MM-dd HH:mm:ss");
        AppLogger.traceMsg("filterQXDMFile startDate= " + allStartDate);
        AppLogger.traceMsg("filterQXDMFile endDate= " + allEndDate);
        return collectQxdmLogs(allStartDate, allEndDate);
    }

    /**
     * Builds the list in a fixed order: timestamped TEMP files, crashLog files, UAF_logcat.log,
     * unzip files, then cloudsim.log. Returns null if a needed directory cannot be created; after
     * an exception it returns what was found up to that point.
     */
    private static ArrayList<String> collectLogs(Date startDate, Date endDate) {
        ArrayList<String> logFileList = new ArrayList<>();
        try {
            /******* uaf文件夹  ********/
            File tempFile = new File(tempDir);

            // Called on the window bounds, isInRange only checks that both are non-null and start
            // is not after end; otherwise TEMP is skipped.
            if (tempFile.isDirectory() && isInRange(startDate, endDate)) {
                AppLogger.traceMsgWithTag("doFilterLogs", " startDate =  " + startDate.toString());
                AppLogger.traceMsgWithTag("doFilterLogs", " endDate =  " + endDate.toString());

                File[] fileEntries = tempFile.listFiles();
                AppLogger.traceMsgWithTag("doFilterLogs", "  entries.length()=" + fileEntries.length);
                for (int i = 0; i < fileEntries.length; i++) {
                    String fileName = fileEntries[i].getName();
                    // Names without a dot are skipped; the part before the last dot must be a
                    // yyyyMMddHHmmss stamp, i.e. fourteen digits.
                    int dot = fileName.lastIndexOf(".");
                    if (dot < 0) {
                        continue;
                    }
                    String name = fileName.substring(0, dot);
                    Date dfName = TimeUtil.converString2Time(name, "yyyyMMddHHmmss");
                    if (!isInRange(startDate, dfName)) {
                        AppLogger.traceMsg("doFilterLogs aaaaa " + fileName + "   startDate = " + startDate + "    dfName = " + dfName);
                    }
                    if (!isInRange(dfName, endDate)) {
                        AppLogger.traceMsg("doFilterLogs bbbb " + fileName + "   dfName = " + dfName + "    endDate = " + endDate);
                    }

                    // Inclusive at both ends: a file stamped exactly at startDate or endDate is
                    // kept.
                    if (isInRange(startDate, dfName) && isInRange(dfName, endDate)) {
                        logFileList.add(tempDir + File.separator + fileName);
                    }
                }
            } else {
                AppLogger.traceMsgWithTag("doFilterLogs", " false   过滤条件失败");
            }
            AppLogger.traceMsgWithTag("doFilterLogs", "1111111111111  AF_logcat.log压缩文件  uafFileList.size() = " + logFileList.size());

            /******* 获取崩溃文件夹  ********/
            File logFile = new File(logDir);
            if (!logFile.exists()) {
                //创建目录
                if (logFile.mkdirs()) {
                    AppLogger.traceMsg("创建目录" + logDir + "成功！");
                } else {
                    AppLogger.traceMsg("创建目录" + logDir + "失败！");
                    // Returning null here discards the TEMP entries already found.
                    return null;
                }
            } else {
                AppLogger.traceMsg(logDir + "，目录已经存在");
            }
            if (logFile.isDirectory()) {
                File[] fileEntries = logFile.listFiles();
                for (int i = 0; i < fileEntries.length; i++) {
                    String fileName = fileEntries[i].getName();
                    // Crash files are chosen by name only, with no time check.
                    if (!fileName.contains("crashLog")) {
                        continue;
                    }

                    logFileList.add(logFile + File.separator + fileName);
                }
            }
            AppLogger.traceMsgWithTag("doFilterLogs", "2222222222222 carsh文件   logFileList.size() = " + logFileList.size());
            /******* 获取uaf_logcat.log文件 ********/
            File uafFileList = new File(logcatFile);
            // The current logcat file is added whole, with no time check.
            if (uafFileList.isFile()) {
                logFileList.add(uafFileList.getAbsolutePath());
            }
            AppLogger.traceMsgWithTag("doFilterLogs", "33333333333333 正在打印的UAF_logcat.log   logFileList.size() = " + logFileList.size());

            /******* 获取unzip***.log文件 ********/
            File unzipLogFile = new File(unzipDir);
            if (!unzipLogFile.exists()) {
                //创建目录
                if (unzipLogFile.mkdirs()) {
                    AppLogger.traceMsg("创建目录" + unzipDir + "成功！");
                } else {
                    AppLogger.traceMsg("创建目录" + unzipDir + "失败！");
                    // As above, a failed mkdirs discards everything collected so far.
                    return null;
                }
            } else {
                AppLogger.traceMsg(unzipDir + "，目录已经存在");
            }
            if (unzipLogFile.isDirectory()) {
                File[] fileEntries = unzipLogFile.listFiles();
                for (int i = 0; i < fileEntries.length; i++) {
                    String fileName = fileEntries[i].getName();
                    // Only names containing "unzip" are taken, again with no time check.
                    if (!fileName.contains("unzip")) {
                        continue;
                    }
                    logFileList.add(unzipLogFile + File.separator + fileName);
                }
            }

            AppLogger.traceMsgWithTag("doFilterLogs", "正在打印的unzip***.log   logFileList.size() = " + logFileList.size());

            /******* 获取cloudsim.log文件 ********/
            File cloudSimLogFile = new File(cloudsimLogFile);
            AppLogger.infoMsgWithTag("doFilterLogs", "云卡UI的log cloudsim.log  logFileList = " + cloudsimLogFile);
            // cloudsim.log is added last, whole, if it exists as a file.
            if (cloudSimLogFile.isFile()) {
                logFileList.add(cloudSimLogFile.getAbsolutePath());
            }
            AppLogger.infoMsgWithTag("doFilterLogs", "云卡UI的log cloudsim.log  logFileList.size() = " + logFileList.size());

            int i = 0;
            for (String s : logFileList) {
                i++;
                AppLogger.traceMsg("doFilterLogs logFileList " + i + s);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return logFileList;
    }

    private static ArrayList<String> collectQxdmLogs(Date startDate, Date endDate) {
        ArrayList<String> logFileList = new ArrayList<>();
        try {
            // Reads a fixed path on shared storage, not a folder under logDir.
            File qxdmLogs = new File("/sdcard/diag_logs/");

            if (qxdmLogs.isDirectory() && isInRange(startDate, endDate)) {
                AppLogger.traceMsgWithTag("doFilterQXDMLogs", " startDate =  " + startDate.toString());
                AppLogger.traceMsgWithTag("doFilterQXDMLogs", " endDate =  " + endDate.toString());

                File[] fileEntries = qxdmLogs.listFiles();
                AppLogger.traceMsgWithTag("doFilterQXDMLogs", "  entries.length()=" + fileEntries.length);
                for (int i = 0; i < fileEntries.length; i++) {
                    File file = fileEntries[i];
                    String fileName = file.getName();
                    // zdiag_log_ files carry a yyyyMMdd_HHmmss stamp between the prefix and the
                    // last dot and are kept only inside the window.
                    if(fileName.startsWith("zdiag_log_")){
                        int start = "zdiag_log_".length();
                        // A prefixed name with no dot gives end = -1, substring throws, and the
                        // catch ends the scan with the files found so far.
                        int end = fileName.lastIndexOf(".");
                        String name = fileName.substring(start, end);
                        Date dfName = TimeUtil.converString2Time(name, "yyyyMMdd_HHmmss");
                        if(isInRange(startDate, dfName) && isInRange(dfName, endDate)){
                            AppLogger.traceMsg("doFilterQXDMLogs  add help1  fileName " + fileName);
                            logFileList.add(file.getAbsolutePath());
                        }
                    } else if(fileName.startsWith("diag_") || fileName.endsWith(".qdb")){
                        AppLogger.traceMsg("doFilterQXDMLogs  add help2  fileName " + fileName);
                        logFileList.add(file.getAbsolutePath());
                    }else{
                        AppLogger.traceMsg("doFilterQXDMLogs  filter fileName " + file.getAbsolutePath());
                    }
                }
            } else {
                AppLogger.traceMsgWithTag("doFilterQXDMLogs", " false   过滤条件失败");
            }

        } catch (Exception e) {
            AppLogger.traceMsgWithTag("doFilterQXDMLogs", " Exception   " + e.toString());
            e.printStackTrace();
        }
        AppLogger.traceMsg("doFilterQXDMLogs.size = " + logFileList.size());
        return logFileList;
    }

    /**
     * True when both dates are non-null and the first is not after the second; equal dates give
     * true and a null on either side gives false, so callers bound a date on both sides with two
     * calls.
     */
    public static boolean isInRange(Date fileDate, Date endDate) {
        if (fileDate != null && endDate != null && (fileDate.before(endDate) || fileDate.equals(endDate))) {
            return true;
        }
        return false;
    }

    public static String getTimeOffset(int hours) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeType_mm = format.format(new Date());
        Calendar c = Calendar.getInstance();
        try {
            // Formatting and parsing now again drops the milliseconds, so the result lines up to
            // the second with getCurrentTime.
            c.setTime(format.parse(timeType_mm));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A negative count moves back, and Calendar carries over day, month and year boundaries,
        // e.g. -3 at 01:00 gives 22:00 on the previous day.
        c.add(Calendar.HOUR, hours);// 小时为单位+hours 或 -hours
        Date date = c.getTime();
        return format.format(date);
    }

    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String endDate = format.format(new Date(System.currentTimeMillis()));
        return endDate;
    }

    public interface ZipCallback {
        void onZipReady(String zipPath, String zipName);
        void fail(String err);
    }

    public static void zipLogs(ArrayList<String> logFiles, ZipCallback callback) {
        // A null or empty list fails at once with "not file" and starts no background work.
        if (null == logFiles || logFiles.size() <= 0) {
            if (null != callback) {
                callback.fail("not file");
            }
            return;
        }
        File zipFile = new File(cloudSimTempDir + File.separator + buildZipName());
        if (!zipFile.getParentFile().exists()) {
            zipFile.getParentFile().mkdirs();
        }
        try {
            // The empty target file is created on the calling thread; creation errors are only
            // printed, leaving ZipUtils to report the failure.
            zipFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ThreadPoolManager.getInstance().executeTask(new BackgroundTask<Boolean>() {
            @Override
            public void onPreExecute() {}

            @Override
            public Boolean doInBackground() {
                // The boolean from ZipUtils.zipFiles chooses between onZipReady and fail.
                return ZipUtils.zipFiles(logFiles, zipFile);
            }

            @Override
            public void onPostExecute(Boolean aBoolean) {
                if (null != callback) {
                    if (aBoolean) {
                        callback.onZipReady(zipFile.getAbsolutePath(), zipFile.getName());
                    } else {
                        callback.fail("zip failed");
                    }
                }
            }
        });
    }

    public static String buildZipName() {
        String userCode = UserInfo.getInstance().getUserCode();
        if (TextUtils.isEmpty(userCode)) {
            return "manualUpload_" + TimeUtil.getDateNow() + ".zip";
        }
        // Keeps the second half of the user code, e.g. an 11-character code keeps the 6 characters
        // from index 11 / 2 = 5; with no user code the prefix is manualUpload.
        String str = userCode.substring(userCode.length() / 2);
        return str + "_" + TimeUtil.getDateNow() + ".zip";
    }

    /**
     * Deletes only the direct children of a directory, not the directory itself; a non-empty
     * subdirectory stays, since File.delete cannot remove it.
     */
    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                System.out.println("delete file  :" + fileList[i].getAbsolutePath());
                fileList[i].delete();
            }
        }
    }

    private static void deleteDir(String pathName)
    {
        File file = new File(pathName);
        if(file.exists())
        {
            deleteFile(file);
        }
    }

    public interface UploadCallback {
        void onSuccess();
        void fail();
        void onFileTooLarge();
    }

    public static void uploadZip(String zipFile, UploadCallback callback) {
        // FTP host, credentials and remote folder come from a fresh UpLogArgs.
        final UpLogArgs upLogArgs = new UpLogArgs();
        final File zipFile2Upload = new File(zipFile);
        long fileSize = zipFile2Upload.length();
        // Limit is 400 * 1024 * 1024 = 419430400 bytes; a missing file has length 0 and passes
        // this check.
        if (fileSize > 400 * 1024 * 1024) {
            if (null != callback) {
                callback.onFileTooLarge();
            }
            return;
        }
        ThreadPoolManager.getInstance().executeTask(new BackgroundTask<Boolean>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public Boolean doInBackground() {
                AppLogger.traceMsg("start upload zip log...");
                // One retry after a failure, so at most two connect-and-upload attempts.
                boolean res = LogUploadUtils.uploadFileToFtp(zipFile2Upload.getAbsolutePath(), zipFile2Upload.getName(), upLogArgs);
                if (!res) {
                    AppLogger.errorMsg("upload zip log fail-------retry");
                    res = LogUploadUtils.uploadFileToFtp(zipFile2Upload.getAbsolutePath(), zipFile2Upload.getName(), upLogArgs);
                }
                return res;
            }

            @Override
            public void onPostExecute(Boolean aBoolean) {
                // Cleanup sits inside the callback check, so with a null callback no file is
                // removed.
                if (null != callback) {
                    if (aBoolean) {
                        callback.onSuccess();
                        //日志上传成功之后删除
                        deleteDir(cloudSimTempDir);
                    } else {
                        callback.fail();
                        if(zipFile2Upload.exists()){
                            // On failure only this zip is removed.
                            zipFile2Upload.delete();
                        }
                    }
                }
            }
        });
    }

    public static boolean uploadFileToFtp(String zipFileName, String zipName, UpLogArgs upLogArgs) {
        boolean sign = false;
        try {
            AppLogger.traceMsg("UpLogArgs: " + upLogArgs.toString());
            // Integer.getInteger reads the system property named by UpLogArgs.FTP_PORT_SETTING and
            // falls back to 21 when it is unset or not a number.
            sign = FtpUploader.getInstance().connect(upLogArgs.getFtpDn(), Integer.getInteger(UpLogArgs.FTP_PORT_SETTING, 21), upLogArgs.getFtpUserName(), upLogArgs.getFtpUserPwd());

            if (sign) {
                // uploadFile reconnects only if the client is no longer connected, so this
                // normally reuses the connection just opened.
                sign = FtpUploader.getInstance().uploadFile(zipFileName, zipName , upLogArgs.getSaveLogPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Overwrites feedback.txt with the text and returns its path; null or empty text, or a write
     * error, returns null.
     */
    public static String writeFeedback(String feedback) {
        String path = null;
        try {
            if (null != feedback && feedback.length() > 0) {
                // try-with-resources closes the stream before the path is returned, even if write
                // throws.
                try (FileOutputStream fos = new FileOutputStream(feedbackFile)) {
                    fos.write(feedback.getBytes());
                }

                path = feedbackFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
