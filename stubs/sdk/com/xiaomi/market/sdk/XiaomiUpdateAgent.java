// Stand-in for the Mi market update SDK (com.xiaomi.market.sdk): asks the app's backend (webmps/user/checkVersionUpdate) for the newest version.
package com.xiaomi.market.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixvonia.cloudsim.constant.ServerApiConst;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * update() posts this package's name and version code to the backend's version check and compares
 * the version code it answers with the installed one. The result goes to the listener on the main
 * thread; with auto popup on (the default) and an Activity context, a found update is also shown
 * in a dialog. arrange() opens the download address of the last update found.
 */
public class XiaomiUpdateAgent {

    private static final String TAG = "XiaomiUpdateAgent";

    public static final int UPDATE = 0;
    public static final int NO_UPDATE = 1;
    public static final int NO_WIFI = 2;
    public static final int NO_NET = 3;
    public static final int FAILED = 4;

    static final String CHECK_PATH = "webmps/user/checkVersionUpdate";
    private static final String RESULT_OK = "00000000";
    private static final int TIMEOUT_MS = 15000;

    private static XiaomiUpdateListener sListener;
    private static boolean sAutoPopup = true;
    private static boolean sDebug;
    private static ServerType sServer = ServerType.PRODUCT;
    private static Context sAppContext;
    private static String sDownloadUrl;

    public static void setUpdateListener(XiaomiUpdateListener listener) {
        sListener = listener;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    public static void enableDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * In this stub the server type only appears in the debug log, and every check goes to the
     * app's own base URL; in the Mi update SDK this setting chooses which of its update servers is
     * asked.
     */
    public static void setServer(ServerType server) {
        sServer = server;
    }

    /**
     * @param onlyWifi check only while Wi-Fi is the active network
     */
    public static void update(final Context context, boolean onlyWifi) {
        sAppContext = context.getApplicationContext();
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            deliver(context, NO_NET, null);
            return;
        }
        if (onlyWifi && network.getType() != ConnectivityManager.TYPE_WIFI) {
            deliver(context, NO_WIFI, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                UpdateResponse response = null;
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    JSONObject data = check(context.getPackageName(), info.versionCode);
                    if (data != null && data.optInt("versionCode") > info.versionCode) {
                        response = new UpdateResponse();
                        response.versionName = data.optString("versionName");
                        response.updateLog = data.optString("description");
                        sDownloadUrl = data.optString("downloadUrl");
                        status = UPDATE;
                    } else {
                        status = data == null ? FAILED : NO_UPDATE;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "update check failed", e);
                    status = FAILED;
                }
                deliver(context, status, response);
            }
        }, "market-update").start();
    }

    /** Returns the answer's "data" object, or null when the server refused the request. */
    private static JSONObject check(String packageName, int versionCode) throws Exception {
        String base = ServerApiConst.getBaseUrl();
        URL url = new URL(base.endsWith("/") ? base + CHECK_PATH : base + "/" + CHECK_PATH);
        JSONObject body = new JSONObject();
        body.put("packageName", packageName);
        body.put("versionCode", versionCode);
        body.put("langType", Locale.getDefault().getLanguage());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toLanguageTag());
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
            if (sDebug) {
                Log.d(TAG, "server " + sServer + " " + url + " -> " + answer);
            }
            if (!RESULT_OK.equals(answer.optString("resultCode"))) {
                return null;
            }
            JSONObject data = answer.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } finally {
            connection.disconnect();
        }
    }

    private static void deliver(final Context context, final int status, final UpdateResponse response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sDebug) {
                    Log.d(TAG, "update status " + status);
                }
                if (sListener != null) {
                    sListener.onUpdateReturned(status, response);
                }
                if (status == UPDATE && sAutoPopup && context instanceof Activity
                        && !((Activity) context).isFinishing()) {
                    new AlertDialog.Builder(context)
                            .setTitle(response.versionName)
                            .setMessage(response.updateLog)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    arrange();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /** Opens the download address of the update the last check found; does nothing without one. */
    public static void arrange() {
        if (sAppContext == null || TextUtils.isEmpty(sDownloadUrl)) {
            Log.d(TAG, "arrange: no update to download");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sDownloadUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sAppContext.startActivity(intent);
    }
}
