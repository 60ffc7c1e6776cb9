/*
 * Installs a downloaded APK through a separate install service, bound with AIDL, and reports every
 * outcome as a ServiceUpdateResult posted on the default EventBus. A single shared instance first
 * binds the service with connInstallService; the proxy then arrives asynchronously in
 * onServiceConnected, which stores it in mService and registers a callback for the final install
 * result. silentInstall must run after that proxy exists. If it is still null, the call posts a
 * failure event instead of installing. Callers such as StartSilentInstallSer read the public
 * mService field to decide whether binding is still needed.
 */
package com.ixvonia.cloudsim.ui.upgrade;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixvonia.base.baseservice.HandleCallback;
import com.ixvonia.base.baseservice.IInstall;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.utils.JLog;

import de.greenrobot.event.EventBus;

import java.io.File;

public class SilentInstall {

    /**
     * The action and the package hold the same string, and the intent sets both, so binding
     * resolves only to a service inside that one package.
     */
    private static final String INSTALL_SERVICE_PACKAGE_NAME ="com.ixvonia.base.installservice";
    private static final String INSTALL_SERVICE_ACTION ="com.ixvonia.base.installservice";

    /**
     * Null until onServiceConnected runs, which is some time after bindService returns;
     * StartSilentInstallSer polls this field to detect the connection.
     */
    public IInstall mService;
    private Context mContext;

    private SilentInstall() {
        mContext=CloudsimApp.getAppContext();
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Singleton{
       private static SilentInstall instance = new SilentInstall();
   }

    public static SilentInstall getInstance(){
        return Singleton.instance;
    }

    /**
     * 连接绑定APK静默安装服务
     * @return
     */
    public Boolean connInstallService(){
        Boolean result=false;
        Intent intent = new Intent(INSTALL_SERVICE_ACTION);
        intent.setPackage(INSTALL_SERVICE_PACKAGE_NAME);

        // bindService returning true only means the bind request was accepted; mService is still
        // null at this point.
        result=mContext.bindService(intent,conn, Context.BIND_AUTO_CREATE);
        JLog.d("bind silent install service ："+"result= "+result);
        return result;
    }

    /**
     * sevice bind conn
     *
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInstall.Stub.asInterface(service);
            JLog.d("onServiceConnected: ");

            try {
                // A new callback is registered on every connection, so the service reports the
                // final install outcome through onFlinsh rather than through the return of
                // install.
                mService.registerInstallCallback(new HandleCallback.Stub() {
                    @Override
                    public void onFlinsh(boolean isSuccess, String desc) throws RemoteException {
                        // 处理结果在这里回调
                        JLog.d("on Install Flinsh: "+"isSuccess："+isSuccess+" desc:"+desc);
                        int code= 1868006;
                        // The final outcome is forwarded to EventBus subscribers with a code that
                        // differs from every pre-install failure code below.
                        EventBus.getDefault().post(new ServiceUpdateResult(isSuccess, code, desc));
                    }
                });
            }catch (Exception e){
                JLog.e("ServiceConnection error "+e.toString());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs, so mService keeps whatever proxy it held before.
            JLog.d("onServiceDisconnected: ");
        }
    };

    /**
     * 使用静默安装
     * @param apkUrl
     */
    public void silentInstall(String apkUrl){
        // Checks run in order: the service is bound, the file exists, the name ends in .apk, and
        // the archive parses as a package; each failure posts its own code.
        if(mService!=null) {
            try{
            File file = new File(apkUrl);
            if(file.exists()) {//文件存在
                // Case-insensitive, so a path such as /sdcard/a.APK passes this check.
                if(apkUrl.toLowerCase().endsWith(".apk")){//是apk文件
                    PackageManager pm = mContext.getPackageManager();
                    // Returns null when the file cannot be parsed as an Android package, which
                    // leads to the else branch.
                    PackageInfo info = pm.getPackageArchiveInfo(apkUrl, PackageManager.GET_ACTIVITIES);
                    if(info!=null){//不为空，可能是android 应用
                        String packagename = info.packageName;
                        String versionName = info.versionName;
                        JLog.d("silentInstall package " + packagename + ",version:" + versionName);

                        int code= 1868007;
                        // This event is a progress notice with isSuccess false; the real result
                        // arrives later through onFlinsh.
                        EventBus.getDefault().post(new ServiceUpdateResult(false, code, "silentInstall start"));
                        mService.install(apkUrl,true);
                    }else{//不是android 应用不能安装
                        JLog.d("silentInstall err " + apkUrl + " apk is error, maybe is not a Android app");
                        int code= 1868005;
                        EventBus.getDefault().post(new ServiceUpdateResult(false, code, "silentInstall err " + apkUrl + " apk is error, maybe is not a Android app"));
                    }
                }else{//不是apk文件,
                    JLog.d("silentInstall err "+apkUrl+" file is not a apk file");
                    int code= 1868004;
                    EventBus.getDefault().post(new ServiceUpdateResult(false, code, "silentInstall err "+apkUrl+" file is not a apk file"));
                }
            }else{//要安装的apk不存在
                JLog.d("silentInstall err "+apkUrl+"apk file is not exist!");
                int code= 1868003;
                EventBus.getDefault().post(new ServiceUpdateResult(false, code, "silentInstall err "+apkUrl+"apk file is not exist!"));
            }
            } catch (Exception e) {
                // Covers RemoteException from install and any error in the checks, and posts a
                // separate code.
                e.printStackTrace();
                JLog.e("silentInstall error "+e.toString());
                int code= 1868002;
                EventBus.getDefault().post(new ServiceUpdateResult(false, code, "silentInstall error "+e.toString()));
            }
        }else{//安装服务不存在
            JLog.d("install service is not exist can not do install!");
            int code= 1868001;
            EventBus.getDefault().post(new ServiceUpdateResult(false, code, "install service is not exist can not do install!"));
        }
    }


}
