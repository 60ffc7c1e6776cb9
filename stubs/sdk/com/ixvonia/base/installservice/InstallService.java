// Stand-in for the phone ROM's silent-install service (package com.ixvonia.base.installservice) that IInstall binds to.
package com.ixvonia.base.installservice;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ixvonia.base.baseservice.HandleCallback;
import com.ixvonia.base.baseservice.IInstall;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installs an APK file through a PackageInstaller session and reports the session's outcome to
 * every registered HandleCallback. A ROM service holds the install permission, so its sessions
 * finish without asking; without it Android asks the user first (the confirmation is started).
 */
public class InstallService extends Service {

    private static final String TAG = "InstallService";
    static final String ACTION_STATUS = "com.ixvonia.base.installservice.STATUS";

    private final List<HandleCallback> callbacks = new CopyOnWriteArrayList<HandleCallback>();

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(confirm);
                }
                return;
            }
            report(status == PackageInstaller.STATUS_SUCCESS, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
        }
    };

    private final IInstall.Stub binder = new IInstall.Stub() {
        @Override
        public void install(String apkPath, boolean replace) throws RemoteException {
            File apk = new File(apkPath);
            PackageInfo info = getPackageManager().getPackageArchiveInfo(apkPath, 0);
            if (!apk.isFile() || info == null) {
                report(false, apkPath + " is not an installable package");
                return;
            }
            if (!replace && isInstalled(info.packageName)) {
                report(false, info.packageName + " is already installed");
                return;
            }
            try {
                commit(apk);
            } catch (IOException e) {
                report(false, "install failed: " + e);
            }
        }

        @Override
        public void registerInstallCallback(HandleCallback callback) throws RemoteException {
            if (callback != null) {
                callbacks.add(callback);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_STATUS);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Writes the APK into a new session and commits it; the outcome arrives at statusReceiver. */
    private void commit(File apk) throws IOException {
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        PackageInstaller.Session session = installer.openSession(sessionId);
        try {
            InputStream in = new FileInputStream(apk);
            OutputStream out = session.openWrite("base.apk", 0, apk.length());
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                session.fsync(out);
            } finally {
                out.close();
                in.close();
            }
            Intent status = new Intent(ACTION_STATUS).setPackage(getPackageName());
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            session.commit(PendingIntent.getBroadcast(this, sessionId, status, flags).getIntentSender());
        } finally {
            session.close();
        }
    }

    private void report(boolean success, String desc) {
        Log.d(TAG, "install " + (success ? "succeeded" : "failed") + ": " + desc);
        for (HandleCallback callback : callbacks) {
            try {
                callback.onFlinsh(success, desc);
            } catch (RemoteException e) {
                callbacks.remove(callback);
            }
        }
    }
}
