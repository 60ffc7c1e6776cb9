/*
 * Prepares and starts an app-side service component from a process-wide singleton. isNeedAutoInit,
 * when running in the package's ":uservice" process, loads native libraries and refreshes an asset
 * extracted from a zip, then reports a stored login flag. The zip is either the installed package
 * or an updated binary chosen by getBinaryPath. init starts a service component once, guarded by
 * lock and the isInit flag. getBinaryPath keeps an update record in the "binary_update"
 * preferences, counting uses and retiring a version after three, while the hashing helpers decide
 * whether extracted or downloaded files can be reused.
 */
package com.ixvonia.access;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixvonia.refact.Framework;
import com.ixvonia.refact.business.log.logcat.LogcatHelper;
import com.ixvonia.safety4fw.AppLibs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UcConnectCtrl {
    private static final String TAG = "UcConnectCtrl";
    private static volatile UcConnectCtrl instance;
    private static final java.lang.Object lock = new java.lang.Object();
    /**
     * Library file names loaded from the app's native library directory by loadLibraries, only on
     * SDK levels above 23.
     */
    private String[] JG_extLibs = new String[] {
            "libc++.so",
    };
    /**
     * Set only after the service start succeeds, so a call that starts nothing or fails leaves
     * later init calls free to try again.
     */
    private boolean isInit = false;
    private static final String SP_MARK_LOGIN = "MARK_LOGIN";
    private UcConnectCtrl(){}
    /**
     * Double-checked creation: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock makes only one thread construct it.
     */
    public static UcConnectCtrl getInstance(){
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new UcConnectCtrl();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false on SDK 22 and below without touching files. Above that, only the ":uservice"
     * process runs loadDex, and a loadDex failure returns false; every other path returns the
     * MARK_LOGIN flag from the "system_config" preferences, which is false when never written.
     */
    public boolean isNeedAutoInit(Context context) {
        if(Build.VERSION.SDK_INT > 22){
            boolean isUService = isUerviceProcess(context);
            if(isUService){
                String cache_file_path = context.getFilesDir().toString();
                if (!loadDex(context, cache_file_path))
                    return false;
            }else{
                Log.d(TAG, "isNeedAutoInit: not my process");
            }
            SharedPreferences preferences = context.getSharedPreferences(
                    "system_config", Context.MODE_PRIVATE);
            boolean marklogin = preferences.getBoolean(SP_MARK_LOGIN, false);
            return marklogin;
        }

        return false;
    }

    private boolean isUerviceProcess(Context context) {
        int pid = android.os.Process.myPid();
        String processName = getProcessName(context,pid);
        Log.d(TAG, "isNeedAutoInit: processName:"+processName);
        // Matches the full process name, package name plus the ":uservice" suffix; a null name
        // from getProcessName counts as not matching.
        if(processName != null&&processName.equals(context.getPackageName() + ":uservice")){
            return true;
        }
        return false;
    }

    public String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Linear scan of running processes; returns null when no entry carries the given pid.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 进行初始化。
     * @param context
     * @param COUIServiceConfig
     * @return
     */
    public Boolean init(Context context, UcServiceConfig COUIServiceConfig) {
        // Fast path without the lock; the check is repeated inside the lock so two racing callers
        // don't both start the service.
        if(isInit){
            return true;
        }
        synchronized (lock) {
            if(isInit){
                return true;
            }
            try {
                //通过配置来获取是否支持自动启动
                Boolean autoStart = false;
                // A non-Boolean value throws ClassCastException, which is caught here so autoStart
                // keeps false.
                try {
                    autoStart = (Boolean) COUIServiceConfig.getConfigs("autoStart");
                }catch (Throwable t){
                   t.printStackTrace();
                }
                boolean isUService = isUerviceProcess(context);
                if(isUService || autoStart){
                    Log.d(TAG, "init start  ");
                    if(isUService){
                        // Logcat capture is started only in the ":uservice" process, not when
                        // startup comes from the autoStart setting alone.
                        LogcatHelper.getInstance(context).start();
                    }

                    Log.i(TAG, "[init] current version:1.4.55.200612");
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.ixvonia.refact.access.ui.AccessEntryService"));
                    int sdkInt = Build.VERSION.SDK_INT;
                    Log.d(TAG, "init: sdkInt:"+sdkInt);
                    // On SDK 26 and above the service is started through startForegroundService,
                    // looked up by reflection on the context's runtime class; any lookup or
                    // invocation failure lands in the outer catch and init returns false.
                    if (sdkInt >= 26) {
                        Method method = context.getClass().getMethod("startForegroundService", Intent.class);
                        method.invoke(context, intent);
                    } else {
                        context.startService(intent);
                    }
                    Log.i(TAG, "[init] ok");
                    isInit = true;
                }

                // Also reached when neither the process nor autoStart asks for startup: the call
                // reports success without starting anything and isInit stays false.
                return true;
            }catch (Throwable e){
                Log.e(TAG, "[init] fail" ,e);
                return false;
            }
        }
    }

    /**
     * Order matters: native libraries are loaded first, then the asset is refreshed, then
     * AppLibs.environmentInit runs. Only an IOException, raised when opening the zip, makes this
     * return false; other exceptions are logged and still give true. The finally block deletes two
     * files under the files directory on every path.
     */
    private boolean loadDex(Context context, String cache_file_path) {
        String libPath = context.getApplicationInfo().nativeLibraryDir;
        // Above SDK 23 libraries come from the app's nativeLibraryDir with load errors only
        // logged; otherwise a fixed system path is loaded, and an UnsatisfiedLinkError there is
        // not caught in this method.
        if(Build.VERSION.SDK_INT > 23){
            loadLibraries(JG_extLibs, libPath);
        }else{
            System.load("/system/lib64/libc++.so");
        }

        // Extracted assets go under files/code; mkdirs creates it on first run.
        File codeDir = new File(cache_file_path + "/code");
        if (!codeDir.exists()) {
            codeDir.mkdirs();
        }
        try {
            String apkPath = context.getPackageResourcePath();
            // An updated binary replaces the installed package as the zip source only when
            // getBinaryPath returns a non-empty path to a file that exists.
            String binaryPath = getBinaryPath(context);
            if(!TextUtils.isEmpty(binaryPath) && new File(binaryPath).exists()) {
                apkPath = binaryPath;
            }
            Log.e("application", "dexPath -- " + apkPath);
            try (ZipFile zipFile = new ZipFile(apkPath)) {
                overrideUcAssetFile(zipFile, "assets/uc-asset0.bin", cache_file_path + "/code/" + "uc-asset0.bin");
            }

            AppLibs.environmentInit(context);

        } catch (IOException e) {
            Log.d(TAG, "[loadDex] overrideUcAssetFile fail " + e.getMessage());
            return false;
        }catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            File file = new File(cache_file_path + "/code/" + "uc-asset-jie0.bin");
            if (file.exists()) {
                file.delete();
            }

            file = new File(cache_file_path + "/optdir" + "/lib0.so");
            if (file.exists()) {
                file.delete();
            }
        }

        return true;
    }

    private void loadLibraries(String[] JG_extLibs, String libPath) {
        for(String lib: JG_extLibs) {
            String path = libPath + "/" + lib;
            try {
                System.load(path);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extracts one zip entry to dexFileName, skipping the write when the file already on disk has
     * the same SHA-1 as the entry. A missing entry returns before any file is touched. Example:
     * equal digests leave the file as it is; any difference, or a digest computed for only one
     * side, deletes the file and rewrites it from the entry.
     */
    private void overrideUcAssetFile(ZipFile zipFile, String apk_uc_asset_bin_path, String dexFileName) {
        byte[] dict = null;
        byte[] dict_file = null;
        ZipEntry zipEntry = null;
        try {
            zipEntry = zipFile.getEntry(apk_uc_asset_bin_path);
            if(zipEntry == null)
                return;
            InputStream input = null;
            int fileLength = (int) zipEntry.getSize();
            byte[] apk = new byte[fileLength];
            input = zipFile.getInputStream(zipEntry);
            input.read(apk);
            dict = getMd5(apk);
        } catch (Exception e) {
            e.printStackTrace();
        }

        File old_file = new File(dexFileName);
        if (old_file != null && old_file.exists()) {
            try (InputStream input = new BufferedInputStream(new FileInputStream(old_file))) {
                long fileLength = old_file.length();
                if(fileLength > Integer.MAX_VALUE ) {
                    throw new Exception("bin is to big");
                }
                byte[] file = new byte[(int) fileLength];
                input.read(file, 0, (int) fileLength);
                dict_file = getMd5(file);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 20 is the length of a SHA-1 digest, so the comparison covers the whole value.
            if(memcmp(dict, dict_file, 20)) {
                DriverManager.println("MainActivity skip." + dexFileName);
                return;
            } else {
                old_file.delete();
                DriverManager.println("MainActivity delete." + dexFileName);
            }
        }

        // A new stream for the entry is opened here for the copy into the target file.
        try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(old_file));
             Source source = Okio.source(zipFile.getInputStream(zipEntry))) {
            bufferedSink.writeAll(source);
            bufferedSink.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "MainActivity write done." + dexFileName);
    }


    /**
     * Returns the 20-byte SHA-1 digest of the array, or null if the algorithm isn't available.
     */
    private byte[] getMd5( byte[] array) {
        byte[] digest = null;
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("SHA1");
            msgDigest.update(array);
            digest = msgDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return digest;
    }

    /**
     * Compares at most len bytes, stopping at the shorter array. The same reference, including two
     * nulls, counts as equal, exactly one null as different. Example: arrays {1,2} and {1,2,3}
     * with len 20 compare equal, since only the first two bytes are checked.
     */
    private boolean memcmp(byte[] array1, byte[] array2, int len) {
        boolean res = true;
        if(array1 == array2) {
            res = true;
        }
        else if(array1 == null || array2 == null) {
            res = false;
        }
        else {
            for (int i = 0; i < len && i < array1.length && i < array2.length; i++) {
                if (array1[i] != array2[i]) {
                    res = false;
                    break;
                }
            }
        }
        return res;
    }

    public void reset(){
        Framework.INSTANCE.reset();
    }

    /**
     * Tries the currentVersion record first; if it yields no path, a lastVersion record that
     * starts with "{" is moved into currentVersion and validated once more. Returns null when
     * neither gives a usable file.
     */
    private static String getBinaryPath(Context context) {
        final String XML_UPDATE = "binary_update";
        final String KEY_CURRENT = "currentVersion";
        final String KEY_LAST = "lastVersion";
        SharedPreferences xml = context.getSharedPreferences(XML_UPDATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = xml.edit();

        String apkPath = getBinaryPath(xml, editor, KEY_CURRENT);
        if(TextUtils.isEmpty(apkPath)) {
            String uservicePath = xml.getString(KEY_LAST, null);
            Log.d("application", "[getBinaryPath] lastVersion -- " + uservicePath);
            if(!TextUtils.isEmpty(uservicePath) && uservicePath.startsWith("{")) {
                remove(editor, KEY_LAST);
                save(editor, KEY_CURRENT, uservicePath);
                apkPath = getBinaryPath(xml, editor, KEY_CURRENT);
            } else {
                apkPath = null;
            }
        }
        return apkPath;
    }

    /**
     * Validates the JSON update record under key and returns the binary's absolute path or null.
     * The record's "time" array gains one timestamp per accepted use: with 2 entries the path is
     * returned and a third is appended and saved; the next call sees 3 (MAX_CRASH), adds the
     * record's "version" to the ignoreVersion set and drops the record. Malformed JSON, an empty
     * path, a missing file or an md5 mismatch also drop the record, and a mismatch deletes the
     * file.
     */
    private static String getBinaryPath(SharedPreferences xml, SharedPreferences.Editor editor, String key) {
        final String KEY_CURRENT = "currentVersion";
        final String KEY_TIME = "time";
        final String KEY_PATH = "path";
        final String KEY_MD5 = "md5";
        final String KEY_VERSION = "version";
        final String KEY_IGNORE = "ignoreVersion";
        final int    MAX_CRASH  = 3;

        String apkPath = null;
        String uservicePath = xml.getString(key, null);
        Log.d("application", "[getBinaryPath] " + key + " -- " + uservicePath);
        if(TextUtils.isEmpty(uservicePath) || !uservicePath.startsWith("{")) {
            remove(editor, key);
        } else {
            JSONObject jsonCurrent = null;
            try {
                jsonCurrent = new JSONObject(uservicePath);
            } catch (JSONException e) {
                Log.e("application", Log.getStackTraceString(e));
            }
            if(jsonCurrent == null || jsonCurrent.length() <= 0) {
                remove(editor, KEY_CURRENT);
            } else {
                JSONArray jsonArray = jsonCurrent.optJSONArray(KEY_TIME);
                if(jsonArray == null) {
                    jsonArray = new JSONArray();
                    try {
                        jsonCurrent.putOpt(KEY_TIME, jsonArray);
                    } catch (JSONException e) {
                        Log.e("application", Log.getStackTraceString(e));
                    }
                }
                Log.d("application", "[getBinaryPath] time -- " + jsonArray);
                if(jsonArray.length() >= MAX_CRASH) {
                    Set<String> ignoreVersionSet    = xml.getStringSet(KEY_IGNORE, null);
                    String i_version        = jsonCurrent.optString(KEY_VERSION);

                    addIgnoreVersion(ignoreVersionSet, editor, KEY_IGNORE, i_version);
                    remove(editor, KEY_CURRENT);
                } else {
                    String path     = jsonCurrent.optString(KEY_PATH);
                    if(TextUtils.isEmpty(path)) {
                        remove(editor, KEY_CURRENT);
                    } else {
                        Log.d("application", "[getBinaryPath] path -- " + path);
                        File upgradeFile = new File(path);
                        if(!upgradeFile.exists()) {
                            remove(editor, KEY_CURRENT);
                            upgradeFile.delete();
                        } else {
                            String md5 = jsonCurrent.optString(KEY_MD5);
                            Log.d("UpdateUserviceHelper", "[getBinaryPath] md5 -- " + md5);
                            if(TextUtils.isEmpty(md5)) {
                                // no checksum recorded: the binary is not used
                            } else if(!md5.equals(getFileMD5ToString(upgradeFile))) {
                                remove(editor, KEY_CURRENT);
                                upgradeFile.delete();
                            } else {
                                // The timestamp is appended and written back before the path is
                                // returned, so each successful lookup counts toward MAX_CRASH.
                                int index = jsonArray.length();
                                Log.d("application", "[getBinaryPath] index -- " + index);
                                try {
                                    jsonArray.put(index, System.currentTimeMillis());
                                } catch (JSONException e) {
                                    Log.e("application", Log.getStackTraceString(e));
                                }

                                //保存信息
                                editor.putString(KEY_CURRENT, jsonCurrent.toString())
                                        .apply();
                                Log.d("application", "[getBinaryPath] config -- " + jsonCurrent);
                                apkPath = upgradeFile.getAbsolutePath();
                            }
                        }
                    }
                }
            }
        }
        return apkPath;
    }

    /**
     * Copies any existing set into a new HashSet and stores that, leaving the set returned by
     * getStringSet unmodified; commit writes synchronously.
     */
    private static void addIgnoreVersion(Set<String> ignoreVersionSet, SharedPreferences.Editor editor, String key, String version){
        Log.d("UServiceApplication", "[addIgnoreVersion] version -- "+ version);
        Set<String> versionSet = new HashSet<String>();
        if(ignoreVersionSet != null && ignoreVersionSet.size() > 0) {
            versionSet.addAll(ignoreVersionSet);
        }
        versionSet.add(version);
        Log.d("UServiceApplication", "[addIgnoreVersion] versionSet -- "+ versionSet);

        editor.putStringSet(key, versionSet)
                .commit();
    }

    /**
     * save uses the synchronous commit while remove uses apply; both go through the one editor
     * created in getBinaryPath(Context).
     */
    private static void save(SharedPreferences.Editor editor, String key, String value) {
        editor.putString(key, value).commit();
    }

    private static void remove(SharedPreferences.Editor editor, String key) {
        editor.remove(key).apply();
    }

    private static String getFileMD5ToString(File file) {
        return bytes2HexString(getFileMD5(file));
    }

    /**
     * Streams the file through a DigestInputStream in 256 KB reads, so large files are hashed
     * without being loaded whole; returns null for a null file or on any read or algorithm error.
     */
    private static byte[] getFileMD5(File file) {
        if(file == null) {
            return null;
        }
        DigestInputStream dis = null;
        try {
            InputStream fis = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            dis = new DigestInputStream(fis, md);
            byte[] buffer = new byte[256 * 1024];
            // reading through the stream feeds the digest
            while (dis.read(buffer) > 0) {
            }
            return dis.getMessageDigest().digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            if(dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Each byte becomes two lowercase hex digits, with a leading zero added when needed: 0x0A
     * gives "0a", 0xFF gives "ff". Null or empty input returns null.
     */
    private static String bytes2HexString(byte[] data) {
        if(data == null || data.length <= 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte item : data) {
            String hex = Integer.toHexString(item & 0xff);
            if(hex.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }
}
