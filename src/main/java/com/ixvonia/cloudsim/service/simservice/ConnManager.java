/*
 * Keeps one app-wide binding to ConnService and reacts to its lifecycle. bindConnService starts
 * the service and then binds to it. When the binding arrives, onServiceConnected stores the
 * service instance and initializes the OEM environment on an IO thread. Then, on the main thread,
 * checkConnectionState stops a half-started or unauthorized connection and sends a progress
 * message through DsdsQsClient. When the binding is lost, the stored instance is cleared and a
 * pool thread rebinds after one second.
 */
package com.ixvonia.cloudsim.service.simservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.http.ErrorMappingSubscriber;
import com.ixvonia.cloudsim.notify.DsdsQsClient;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.OemConfigManager;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * ConnService绑定管理类
 */

public class ConnManager {
    /**
     * Application context taken once in the constructor, so the binding never holds on to an
     * activity.
     */
    private Context mContext;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; it stays null until the
     * first asynchronous bind completes.
     */
    private ConnService connService;

    private ConnManager() {
        mContext = CloudsimApp.getAppContext();
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily under the JVM's class-initialization guarantee with no explicit locking.
     */
    private static class SingletonHolder {
        private static ConnManager instance = new ConnManager();
    }

    public static ConnManager getInstance() {
        return ConnManager.SingletonHolder.instance;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The cast works only when the service runs in the same process and returns its
                // ServiceBinder; any other binder throws ClassCastException, which the catch below
                // logs.
                ConnService.ServiceBinder binder = (ConnService.ServiceBinder) service;
                connService = binder.getService();
                AppLogger.traceMsgWithTag("ConnManager", "ConnManager connService bind succ");
                if(connService!=null) {
                    // The environment setup runs on an IO scheduler and its result is observed on
                    // the main thread, so checkConnectionState and the service calls inside it run
                    // on the main thread.
                    Flowable.just("deal").subscribeOn(Schedulers.io()).map(new Function<String, String>() {
                        @Override
                        public String apply(String s) throws Exception {
                            return initEnvironmentInBackground(s);
                        }

                        public String initEnvironmentInBackground(String s) throws Exception {
                            // Passes the selected environment index plus one.
                            OemConfigManager.getInstance().initEnvironment(SystemConfig.getInstance().getEnvSelect() + 1);
                            return "deal";
                        }
                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ErrorMappingSubscriber() {
                                @Override
                                protected void _onNext(Object o) {
                                    String result = (String) o;
                                    handleResult(result);
                                }

                                // Success and failure both end in checkConnectionState, so a
                                // failed environment setup still syncs the connection state.
                                protected void handleResult(String result) {
                                    AppLogger.traceMsgWithTag("ConnManager", "_onNext: " + result);
                                    checkConnectionState();
                                }

                                @Override
                                protected void _onError(String resultCode, String resultDesc) {
                                    AppLogger.traceMsgWithTag("ConnManager", "resultCode: " + resultCode + " resultDesc: " + resultDesc);
                                    checkConnectionState();
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 非系统重启时，按登录状态和连接进度同步通知
        private void checkConnectionState() {
            // The sync is skipped only when both conditions hold; if either one is false, the
            // checks below run.
            boolean shouldReconnect = !(SystemPropertyHelper.isUcAppRunning() && NetworkUtils.isSystemReboot());
            if(shouldReconnect) {
                AppLogger.traceMsg("ConnManager connService bind succ is not system reboot");
                // A display percent strictly between 0 and 5, for example 3, counts as an
                // incomplete start and the connection is stopped; 0, and values of 5 and above,
                // are left alone.
                if (connService.getDisplayPercent() > 0 && connService.getDisplayPercent() < 5) {
                    AppLogger.traceMsgWithTag("ConnManager", "UI start step is not suc , app has dead,so disconnect");
                    AppLogger.traceMsgWithTag("ConnManager", "start stop connect 1");
                    connService.stopConnect2();
                }
                AppLogger.traceMsg("isSupportLoginWithoutAccount: " + OemConfigManager.getInstance().isSupportAllowed());
                // When using the service without an account is not supported, a user who is not
                // logged in has the connection stopped.
                if (!OemConfigManager.getInstance().isSupportAllowed() && !UserInfo.getInstance().isLoggedIn()) {
                    AppLogger.traceMsgWithTag("ConnManager", "ConnManager user is not login ,so disconnect connect");
                    AppLogger.traceMsgWithTag("ConnManager", "start stop connect 2");
                    connService.stopConnect2();
                }
                // The current percent is read after any stop above, so the message reflects the
                // state those calls left. Values 1 to 99 send 10, 0 sends 13 and exactly 100 sends
                // 11; a value below 0 or above 100 sends nothing.
                if (connService.getCurrentPercent() > 0 && connService.getCurrentPercent() < 100) {
                    DsdsQsClient.getInstance().sendMessage(10);
                }
                if (connService.getCurrentPercent() == 0) {
                    DsdsQsClient.getInstance().sendMessage(13);
                }
                if (connService.getCurrentPercent() == 100) {
                    DsdsQsClient.getInstance().sendMessage(11);
                }
            }else{
                AppLogger.traceMsgWithTag("ConnManager", "ConnManager connService bind succ is system reboot");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes getConnService request a new bind until the reconnection
            // arrives.
            connService = null;
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits one second off the main thread before rebinding; an interrupt only
                        // cuts the wait short.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (!bindConnService()) {
                            AppLogger.traceMsgWithTag("ConnManager", "ConnManager onServiceDisconnected: connService停止,rebind failed.");
                        } else {
                            AppLogger.traceMsgWithTag("ConnManager", "ConnManager onServiceDisconnected: connService停止,rebind suc.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    //绑定ConnService
    public boolean bindConnService(){
        // Calling startService before bindService keeps the service running as a started service
        // even after the binding goes away. The returned flag only tells whether the bind request
        // was accepted; the instance arrives later in onServiceConnected.
        Intent intent = new Intent(mContext, ConnService.class);
        CloudsimApp.getAppContext().startService(intent);
        AppLogger.traceMsgWithTag("ConnManager","bindConnService connService.");
        return CloudsimApp.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public ConnService getConnService(){
        if (null == connService){
            AppLogger.traceMsgWithTag("ConnManager","getConnService connService is null.");
            // The bind completes asynchronously, so this call still returns null and the caller
            // must handle that; a later call gets the instance once onServiceConnected has run.
            bindConnService();
            return connService;
        } else {
            return connService;
        }
    }
}
