/*
 * Watches connectivity broadcasts to keep a stored "NET" flag in step with the connection, and
 * reconfigures the seed network bandwidth while connected. The flag is set true only on a change
 * from false and set false on every disconnected broadcast. The bandwidth call is throttled by the
 * time kept in lastConfigTime.
 */
package com.ixvonia.cloudsim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixvonia.cloudsim.config.SeedNetworkBandWidthUtil;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Starts at 0, so the first connected broadcast this instance handles always triggers
     * configuration.
     */
    private long lastConfigTime;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("NetworkReceiver", "NetworkReceiver=" + intent.getAction());
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        Log.d("NetworkReceiver", "NetworkReceiver getActiveNetwork=" + networkInfo);

        // Any exception in this block, including one from a null action, is printed, and the
        // trailing check below still runs.
        try {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && NetworkUtils.isConnected()
                    && PreferenceHelper.getBoolean("NET") == false) {

                PreferenceHelper.putBoolean("NET", true);
                AppLogger.traceMsg("网络打开了");

            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && !NetworkUtils.isConnected()) {
                AppLogger.traceMsg("网络关闭了");
                PreferenceHelper.putBoolean("NET", false);
            }

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && NetworkUtils.isConnected()) {
                // reconfigure the seed network bandwidth at most once every 10 seconds
                long currTime = System.currentTimeMillis();
                // Example: a run at 100000 ms sets lastConfigTime. A broadcast at 105000 gives
                // 5000 and is skipped; one at 110001 gives 10001 and runs.
                if (currTime - lastConfigTime > 10000) {
                    SeedNetworkBandWidthUtil.configSeedNetworkBandWidth("Home-Receiver", true);
                    lastConfigTime = currTime;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (NetworkUtils.isConnected()
                && (SimManager.getInstance().getSimState().getState() != 2)) {
            AppLogger.traceMsg("NetReceiver network change netInfo is connected " + NetworkUtils.isConnected());
        }
    }

    /**
     * Returns null for a null context or a missing service, otherwise whatever ConnectivityManager
     * reports, which may itself be null.
     */
    public static NetworkInfo getActiveNetworkInfo(Context ctx) {
        if (ctx == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        return manager.getActiveNetworkInfo();
    }
}
