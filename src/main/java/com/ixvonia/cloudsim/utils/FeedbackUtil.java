/*
 * Gathers diagnostic log files from fixed folders on external storage, zips them into one archive
 * and uploads it over FTP. Callers pick paths with filterFile, filterQXDMFile or filterSysLogFile,
 * then pass the list to zipFiles, which writes the archive into the cloudSimTemp folder under
 * uaflogs and reports its path through ZipCallback. That path then goes to uploadLog, which checks
 * the size, uploads with one retry and cleans up the temp folder or the archive. writeFeedback
 * stores user text as feedback.txt so it can join the list. The only shared state is the directory
 * layout built from the static path constants.
 */
package com.ixvonia.cloudsim.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.ui.feedback.UpLogArgs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FeedbackUtil {
    private static final String SAVE_PATH = "uaflogs";
    private static final String LOG_CACHE_PATH = "TEMP";
    private static final String CLOUD_SIM_TEMP = "cloudSimTemp";
    private static final String UAF_LOGCAT_NAME = "UAF_logcat.log";
    private static final String CLOUDSIM_LOG_NAME = "cloudsim.log";
    private static final String FEEDBACK_CONTENT = "feedback.txt";
    private static final String SUFFIX_OF_SERLOG_FILE = "unzip";

    /**
     * Root of every app log path, resolved once at class load from the external storage directory
     * and already ending in a separator.
     */
    private static String UAFLOGS_DIR =  Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + SAVE_PATH + File.separator;
    /**
    * * LOG 滤取部分
     */
    private static final String COMPLETE_TEMPPATH_LOGCAT = UAFLOGS_DIR + File.separator + LOG_CACHE_PATH;
    private static final String CLOUD_SIM_FEEDBACK_DIR_TEM = UAFLOGS_DIR + File.separator + CLOUD_SIM_TEMP;
    private static final String UAF_LOGCAT_PATH = UAFLOGS_DIR + File.separator + UAF_LOGCAT_NAME;
    private static final String CLOUDSIM_LOG_PATH = UAFLOGS_DIR + File.separator + CLOUDSIM_LOG_NAME;
    private static final String FEEDBACK_CONTENT_PATH = UAFLOGS_DIR + File.separator + FEEDBACK_CONTENT;
    /**
     * Upload size cap in bytes: 400 * 1024 * 1024 = 419,430,400, which still fits in int
     * arithmetic before being widened to long.
     */
    private static final long UPLOAD_LOG_LIMIT = 400 * 1024 * 1024;// 400M的限制
    private static final String SUFFIX_OF_CRASH_FILE = "crashLog";
    private static final String UNZIP_SERVICELOG = "unzip";
    private static final String UNZIP_SERVICELOG_PATH = UAFLOGS_DIR + File.separator + UNZIP_SERVICELOG;

    /**
     * Absolute device folders, read directly rather than resolved from Environment like the
     * uaflogs root.
     */
    public static final String SYSLOG_DIR_PATH = "/sdcard/log/";
    public static final String QXDM_DIR_PATH = "/sdcard/diag_logs/";

    /**
     * Name endings matched by filterSysLogFileByType; filterSysLogFile queries them in a fixed
     * order that sets the order of its result.
     */
    public static final String SUFFIX_OF_SYSLOG_RADIO= "radio.txt";
    public static final String SUFFIX_OF_SYSLOG_SYSTEM = "system.txt";
    public static final String SUFFIX_OF_SYSLOG_CRASH = "crash.txt";
    public static final String SUFFIX_OF_SYSLOG_KERNEL = "kernel.txt";
    public static final String SUFFIX_OF_SYSLOG_EVENTS = "events.txt";
    public static final String SUFFIX_OF_SYSLOG_MAIN = "main.txt";

    /**
     * Reports the result of zipFiles: on success the archive's absolute path and bare file name,
     * otherwise a short error text.
     */
    public interface ZipCallback {
        void sucessful(String filePath, String file);
        void fail(String error);
    }

    /**
     * Integer.getInteger reads the Java system property named by UpLogArgs.FTP_PORT_SETTING and
     * falls back to 21 when it is absent or not a valid integer.
     */
    private static final int FTPSERV_PORT = Integer.getInteger(UpLogArgs.FTP_PORT_SETTING, 21);

    /**
     * A null or empty list fails at once with "not file" and starts no background work.
     */
    public static void zipFiles(final ArrayList<String> fileList, final ZipCallback callback) {
        if (fileList != null && fileList.size() > 0) {
            // The archive name comes from getDstLogName, so each call with a fresh timestamp gets
            // its own file in the temp folder.
            final File destFile =
                    new File(CLOUD_SIM_FEEDBACK_DIR_TEM + File.separator + getDstLogName());
            // The parent folder and empty file are made on the calling thread before the task
            // runs; a createNewFile error is only printed and zipping still goes ahead.
            File fileParent = destFile.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            try {
                destFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            ThreadPoolManager.getInstance().asynTask(new IAsyncTask<Boolean>() {

                @Override
                public void onPreExecute() {

                }

                @Override
                public Boolean doInBackground() {
                    // Runs in the thread pool; the Boolean from ZipUtils decides which callback
                    // method fires in onPostExecute.
                    return ZipUtils.zipFiles(fileList, destFile);
                }

                @Override
                public void onPostExecute(Boolean result) {
                    if (callback != null) {
                        if (result) {
                            callback.sucessful(destFile.getAbsolutePath(), destFile.getName());
                        } else {
                            callback.fail("zip failed");
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.fail("not file");
            }
        }
    }

    /**
     * Builds the archive name from the second half of the user name plus the current time from
     * TimeUtil. For "abcdef" (length 6) substring(3) gives "def_<time>.zip"; for "abcde" (length
     * 5) substring(2) gives "cde". With no user name the prefix is "manualUpload_".
     */
    public static String getDstLogName() {
        String userName = UserInfo.getIstance().getUserName();
        String DstName;
        if (TextUtils.isEmpty(userName)){
            DstName =  "manualUpload_" + TimeUtil.getDateNow() + ".zip";
        } else {
            DstName = userName.substring(userName.length() / 2) + "_" + TimeUtil.getDateNow() + ".zip";
        }
        return DstName;
    }

    /**
     * Picks logs from the last hours hours: the negated value moves the start back, so hours = 2
     * at 10:00:00 gives a window from 08:00:00 to 10:00:00. Both ends go through string form and
     * back to Date in the same pattern before doFilterLogs applies them.
     */
    public static ArrayList<String> filterFile(int hours) {
        String mStartTime = getStartDateBefore(-hours);
        String mEndTime = getDateToday();
        JLog.d("filterFile mStartTime= " + mStartTime);
        JLog.d("filterFile mEndTime= " + mEndTime);
        Date startDate = TimeUtil.converString2Time(mStartTime,"yyyy-MM-dd HH:mm:ss");
        Date endDate = TimeUtil.converString2Time(mEndTime,"yyyy-MM-dd HH:mm:ss");
        JLog.d("filterFile startDate= " + startDate);
        JLog.d("filterFile endDate= " + endDate);

        return doFilterLogs(startDate, endDate);
    }

    /**
     * Same window logic as filterFile, applied to the QXDM folder through doFilterQXDMLogs.
     */
    public static ArrayList<String> filterQXDMFile(int hours) {
        String mStartTime = getStartDateBefore(-hours);
        String mEndTime = getDateToday();
        JLog.d("filterQXDMFile mStartTime= " + mStartTime);
        JLog.d("filterQXDMFile mEndTime= " + mEndTime);
        Date startDate = TimeUtil.converString2Time(mStartTime,"yyyy-MM-dd HH:mm:ss");
        Date endDate = TimeUtil.converString2Time(mEndTime,"yyyy-MM-dd HH:mm:ss");
        JLog.d("filterQXDMFile startDate= " + startDate);
        JLog.d("filterQXDMFile endDate= " + endDate);

        return doFilterQXDMLogs(startDate, endDate);
    }

    /**
     * Returns at most six paths, one newest file per suffix in the order radio, system, crash,
     * events, kernel, main; suffixes with no match add nothing, and a missing folder gives an
     * empty list.
     */
    public static ArrayList<String> filterSysLogFile(){
        ArrayList<String> logFileList = new ArrayList<>();
        try {
            String dstFile = null;
            File fileOrDirectory = new File(SYSLOG_DIR_PATH);
            if (fileOrDirectory.isDirectory()) {
                dstFile = filterSysLogFileByType(SUFFIX_OF_SYSLOG_RADIO);
                if (!TextUtils.isEmpty(dstFile)) {
                    logFileList.add(dstFile);
                }
                dstFile = filterSysLogFileByType(SUFFIX_OF_SYSLOG_SYSTEM);
                if (!TextUtils.isEmpty(dstFile)) {
                    logFileList.add(dstFile);
                }
                dstFile = filterSysLogFileByType(SUFFIX_OF_SYSLOG_CRASH);
                if (!TextUtils.isEmpty(dstFile)) {
                    logFileList.add(dstFile);
                }
                dstFile = filterSysLogFileByType(SUFFIX_OF_SYSLOG_EVENTS);
                if (!TextUtils.isEmpty(dstFile)) {
                    logFileList.add(dstFile);
                }
                dstFile = filterSysLogFileByType(SUFFIX_OF_SYSLOG_KERNEL);
                if (!TextUtils.isEmpty(dstFile)) {
                    logFileList.add(dstFile);
                }
                dstFile = filterSysLogFileByType(SUFFIX_OF_SYSLOG_MAIN);
                if (!TextUtils.isEmpty(dstFile)) {
                    logFileList.add(dstFile);
                }
            }
        }  catch (Exception e) {
            JLog.d("filterSysLogFile"," Exception "+e.toString());
            e.printStackTrace();
        }
        JLog.d("filterSysLogFile.size = " + logFileList.size());
        return logFileList;
    }

    /**
     * Returns the path of the file whose name sorts last among those ending in suffix, or an empty
     * string when the folder is missing or nothing matches. Names are compared as strings, so
     * "b_radio.txt" wins over "a_radio.txt"; endsWith also accepts names like "xradio.txt".
     */
    public static String filterSysLogFileByType(final String suffix) {
        String choosedFile = "";
        try {
            File fileOrDirectory = new File(SYSLOG_DIR_PATH);
            if (fileOrDirectory.isDirectory()) {
                File[] entries = fileOrDirectory.listFiles();

                JLog.d("filterSysLogFileByType","  entries.length()=" + entries.length);
                ArrayList<File> files = new ArrayList<File>();
                for( File file : entries) {
                    String fileName = file.getName();
                    if (fileName.endsWith(suffix)) {
                        files.add(file);
                        JLog.d("filterSysLogFileByType",suffix + "  file " + fileName);
                    }
                }
                if (files.size() > 0) {
                    // The comparator gives 1 when lhs sorts after rhs and -1 otherwise, so after
                    // sorting the last element is the greatest name.
                    Collections.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File lhs, File rhs) {
                            int i = lhs.getName().compareTo(rhs.getName());
                            if (i > 0) {
                                return 1;
                            }
                            return -1;
                        }
                    });
                    choosedFile = files.get(files.size() - 1).getAbsolutePath();
                    JLog.d("filterSysLogFileByType",suffix + " choose file " + choosedFile);
                }
            } else {
                JLog.d("filterSysLogFileByType"," false 系统日志目录不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return choosedFile;
    }

    /**
     * Builds the full app log list in a fixed order: time-filtered files from TEMP, crash files in
     * the uaflogs root, the live UAF_logcat.log, files in the unzip folder, then cloudsim.log. It
     * returns null when the uaflogs or unzip folder is missing and cannot be created. An exception
     * stops the scan but still returns what was collected so far.
     */
    private static ArrayList<String> doFilterLogs(Date startDate, Date endDate) {
        ArrayList<String> logFileList = new ArrayList<>();
        try {
            File fileOrDirectory = new File(COMPLETE_TEMPPATH_LOGCAT);

            // An empty or reversed window skips only the TEMP scan; the later sources are still
            // added without any time check.
            if (fileOrDirectory.isDirectory() && isDateAvailable(startDate, endDate)){
                    JLog.d("doFilterLogs"," startDate =  " + startDate.toString());
                    JLog.d("doFilterLogs"," endDate =  " + endDate.toString());
                    File[] entries = fileOrDirectory.listFiles();
                    JLog.d("doFilterLogs","  entries.length()=" + entries.length);

                    for (int i = 0; i < entries.length; i++) {
                        String fileName = entries[i].getName();
                        // TEMP names must hold a yyyyMMddHHmmss stamp before the last dot; names
                        // without a dot are skipped.
                        int dot = fileName.lastIndexOf(".");
                        if (dot < 0) {
                            continue;
                        }

                        Date dfName = TimeUtil.converString2Time(fileName.substring(0, dot),
                                "yyyyMMddHHmmss");
                        // These two checks only log files outside the window; the decision to add
                        // is made by the combined test below.
                        if (!isDateAvailable(startDate, dfName)) {
                            JLog.d("doFilterLogs"
                                    + " aaaaa "+fileName + "   startDate = " + startDate + "    dfName = " + dfName);
                        }

                        if (!isDateAvailable(dfName, endDate)) {
                            JLog.d("doFilterLogs"
                                    + " bbbb "+fileName + "   dfName = " + dfName + "    endDate = " + endDate);
                        }

                        // A file is kept when start <= stamp <= end, ends included. If the name
                        // does not parse to a Date and comes back null, isDateAvailable returns
                        // false and the file is left out.
                        if (isDateAvailable(startDate, dfName) && isDateAvailable(dfName, endDate)) {
                            logFileList.add(COMPLETE_TEMPPATH_LOGCAT + File.separator +  fileName);
                        }
                    }

                } else {
                JLog.d("doFilterLogs"," false   过滤条件失败");
                }

            JLog.d("doFilterLogs","1111111111111  AF_logcat.log压缩文件  uafFileList.size() = " +logFileList.size());

            // carsh,****.log 压缩文件列表
            File crashLogFiel = new File(UAFLOGS_DIR);
            // Creating the folder here means a fresh install yields a list instead of a failure,
            // as long as mkdirs succeeds.
            if (!crashLogFiel.exists()) {
                if (!crashLogFiel.mkdirs()) {
                    JLog.d("创建目录" + UAFLOGS_DIR + "失败！");
                    return null;
                } else {
                    JLog.d("创建目录" + UAFLOGS_DIR + "成功！");
                }
            } else {
                JLog.d(UAFLOGS_DIR + "，目录已经存在");
            }
            if (crashLogFiel.isDirectory()) {
                File[] entries = crashLogFiel.listFiles();
                for (int i = 0; i < entries.length; i++) {
                    String fileName = entries[i].getName();
                    // A substring match, so any name containing "crashLog" anywhere is included.
                    if (fileName.contains(SUFFIX_OF_CRASH_FILE)) {
                        logFileList.add(crashLogFiel + File.separator +  fileName);
                    }
                }
            }
            JLog.d("doFilterLogs",  "2222222222222 carsh文件   logFileList.size() = " + logFileList.size());

            // 当前正在打印的UAF_logcat.log
            File uafLogcat = new File(UAF_LOGCAT_PATH);
            // The log still being written is added on every call, whatever the time window.
            if (uafLogcat.isFile()) {
                logFileList.add(uafLogcat.getAbsolutePath());
            }
            JLog.d("doFilterLogs",  "33333333333333 正在打印的UAF_logcat.log   logFileList.size() = " + logFileList.size());

            // unzip****.log 压缩文件列表
            File unzipSerLogFile = new File(UNZIP_SERVICELOG_PATH);
            if (!unzipSerLogFile.exists()) {
                if (!unzipSerLogFile.mkdirs()) {
                    JLog.d("创建目录" + UNZIP_SERVICELOG_PATH + "失败！");
                    return null;
                } else {
                    JLog.d("创建目录" + UNZIP_SERVICELOG_PATH + "成功！");
                }
            } else {
                JLog.d(UNZIP_SERVICELOG_PATH + "，目录已经存在");
            }
            if (unzipSerLogFile.isDirectory()) {
                File[] entries = unzipSerLogFile.listFiles();
                for (int i = 0; i < entries.length; i++) {
                    String fileName = entries[i].getName();
                    // Only names containing "unzip" are taken, the same text as the folder name.
                    if (fileName.contains(UNZIP_SERVICELOG)) {
                        logFileList.add(unzipSerLogFile + File.separator +  fileName);
                    }
                }
            }
            JLog.d("doFilterLogs",  "正在打印的unzip***.log   logFileList.size() = " + logFileList.size());

            File cloudsimLog = new File(CLOUDSIM_LOG_PATH);
            if (cloudsimLog.isFile()) {
                logFileList.add(cloudsimLog.getAbsolutePath());
            }
            JLog.d("doFilterLogs",  "云卡UI的log cloudsim.log  logFileList.size() = " + logFileList.size());
            int idx = 0;
            for(String each : logFileList) {
                idx++;
                JLog.d("doFilterLogs logFileList " + idx + each);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logFileList;
    }

    /**
     * QXDM files named "zdiag_log_" plus a yyyyMMdd_HHmmss stamp are kept only inside the window.
     * Files starting with "diag_" or ending in ".qdb" are always kept, and all other names are
     * skipped.
     */
    private static ArrayList<String> doFilterQXDMLogs(Date startDate, Date endDate) {
        ArrayList<String> logFileList = new ArrayList<>();
        try {
            String fileNameHead = "zdiag_log_";
            File fileOrDirectory = new File(QXDM_DIR_PATH);
            if (fileOrDirectory.isDirectory() && isDateAvailable(startDate, endDate)){
                JLog.d("doFilterQXDMLogs"," startDate =  " + startDate.toString());
                JLog.d("doFilterQXDMLogs"," endDate =  " + endDate.toString());
                File[] entries = fileOrDirectory.listFiles();
                JLog.d("doFilterQXDMLogs","  entries.length()=" + entries.length);

                for (int i = 0; i < entries.length; i++) {
                    File fiel = entries[i];
                    String fileName = fiel.getName();
                    if ( fileName.startsWith(fileNameHead) ) {
                        // The stamp runs from the end of the prefix to the last dot; if that
                        // substring call throws, the catch below ends the scan with the list built
                        // so far.
                        Date dfName = TimeUtil.converString2Time(fileName.substring(fileNameHead.length(), fileName.lastIndexOf(".")),
                                                                   "yyyyMMdd_HHmmss");
                        if (isDateAvailable(startDate, dfName) && isDateAvailable(dfName, endDate)) {
                            JLog.d("doFilterQXDMLogs  add 111  fileName " + fileName);
                            logFileList.add(fiel.getAbsolutePath());
                        }
                    } else if (fileName.startsWith("diag_") || fileName.endsWith(".qdb")) {
                        JLog.d("doFilterQXDMLogs  add 222  fileName " + fileName);
                        logFileList.add(fiel.getAbsolutePath());
                    } else {
                        JLog.d("doFilterQXDMLogs  filter fileName " + fiel.getAbsolutePath());
                    }
                }

            } else {
                JLog.d("doFilterQXDMLogs"," false   过滤条件失败");
            }
        }  catch (Exception e) {
            JLog.d("doFilterQXDMLogs"," Exception   "+e.toString());
            e.printStackTrace();
        }
        JLog.d("doFilterQXDMLogs.size = " + logFileList.size());
        return logFileList;
    }

    /**
     * True when StartDate is before or equal to endDate; a null on either side gives false, so a
     * failed date parse never lets a file through.
     */
    public static boolean isDateAvailable( Date  StartDate, Date endDate) {
        if(StartDate == null || endDate == null) {
            return false;
        }
        if ( StartDate.before(endDate) || StartDate.equals(endDate)) {
            return true;
        }
        return false;
    }

    /**
     * Offsets the current time by hours, where a negative value moves it earlier. The round trip
     * through format and parse drops milliseconds, so at 14:05:30.750 with hours = -3 the result
     * is "11:05:30" in the yyyy-MM-dd HH:mm:ss pattern.
     */
    public static String getStartDateBefore(int hours) {
        SimpleDateFormat  sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time=sdf.format(new Date());
        Calendar cd = Calendar.getInstance();
        try {
            cd.setTime(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add rolls the day over as needed, so going back past midnight lands on the
        // previous day.
        cd.add(Calendar.HOUR, hours);// 按小时偏移
        Date date=cd.getTime();
        String startDate=sdf.format(date);
        return startDate;
    }

    /**
     * Current time in the same pattern that filterFile parses for the window end.
     */
    public static String getDateToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(new Date(System.currentTimeMillis()));
        return date;
    }


    /**
     * Deletes only the direct children of a folder and keeps the folder itself; File.delete
     * returns false for a non-empty subfolder, so that subfolder stays.
     */
    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                System.out.println("delete file  :" + files[i].getAbsolutePath());
                files[i].delete();
            }
        }
    }

    /**
     * Nothing happens when the path does not exist.
     */
    private static void clearFiles(String workspaceRootPath) {
        File file = new File(workspaceRootPath);
        if (file.exists()) {
            deleteFile(file);
        }
    }

    /**
     * For each upload started with a non-null callback, exactly one of these fires: tooBig before
     * any background work, or sucessful or fail when the task ends.
     */
    public interface UpCallback {
        void sucessful();
        void fail();
        void tooBig();
    }

    /**
     * A path that does not exist has length 0, so it passes the size check and only fails later
     * during the upload.
     */
    public static void uploadLog(String fileAbsPaht, final UpCallback callback) {
        final UpLogArgs parm = new UpLogArgs();
        final File logFile = new File(fileAbsPaht);
        if (logFile.length() > UPLOAD_LOG_LIMIT) {
            if (callback != null) {
                callback.tooBig();
            }
            return;
        }
        ThreadPoolManager.getInstance().asynTask(new IAsyncTask<Boolean>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public Boolean doInBackground() {
                JLog.d("start upload zip log...");
                // Tries doUpload at most twice: a second attempt runs only when the first returns
                // false.
                boolean ret = doUpload(logFile.getAbsolutePath(), logFile.getName(), parm);
                if (!ret) {
                    JLog.e("upload zip log fail-------retry");
                    ret = doUpload(logFile.getAbsolutePath(), logFile.getName(), parm);
                }
                return ret;
            }

            @Override
            public void onPostExecute(Boolean result) {
                // Cleanup sits inside the callback check, so with a null callback neither the temp
                // folder nor the failed archive is removed.
                if (callback != null) {
                    if (result) {
                        callback.sucessful();
                        // On success every file in the temp folder is deleted, including other
                        // archives that zipFiles left there.
                        clearFiles(CLOUD_SIM_FEEDBACK_DIR_TEM);
                    } else {
                        callback.fail();
                        if (logFile.exists()) {
                            logFile.delete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Connects to the host, port and credentials taken from UpLogArgs, then uploads the file under
     * zipName into the configured save path. Returns false when the connection or upload fails or
     * anything throws.
     */
    public static boolean doUpload(String zipPath, String zipName, UpLogArgs parm){
        boolean ret = false;
        try {
            JLog.d("UpLogArgs: " + parm.toString());
            ret = FtpUploader.getInstance().connect(parm.getFtpDn(), FTPSERV_PORT,
                    parm.getFtpUserName(), parm.getFtpUserPwd());
            if (ret) {
                ret = FtpUploader.getInstance().uploadFile(zipPath,zipName,parm.getSaveLogPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns a new empty list on every call.
     */
    public static ArrayList<String> getQXDMPaths() {

        ArrayList<String> paths = new ArrayList<>();
        return paths;
    }

    /**
     * Overwrites feedback.txt with the message encoded in the platform default charset and returns
     * that file's path. Returns null when the message is null or empty, or when opening or writing
     * the file throws; try-with-resources closes the stream in both cases.
     */
    public static String writeFeedback(String message) {
        String s = null;
        if (message != null && message.length() > 0) {
            try (FileOutputStream fout = new FileOutputStream(FEEDBACK_CONTENT_PATH)) {
                byte[] bytes = message.getBytes();
                fout.write(bytes);
                s = FEEDBACK_CONTENT_PATH;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }
}
