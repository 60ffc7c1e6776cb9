/*
 * Runnable that makes sure the install service is bound before handing an APK path to
 * SilentInstall. When mService is null, it binds and then polls once a second for up to six checks
 * before installing. Because sleeping here would block onServiceConnected, which Android delivers
 * on the main thread, this must run off the main thread.
 */
package com.ixvonia.cloudsim.ui.upgrade;

import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.utils.JLog;

import de.greenrobot.event.EventBus;

/**
 * 启动云卡APP静默安装服务
 */
public class StartSilentInstallSer implements Runnable {

    private String apkUrl;

    public StartSilentInstallSer(String url){
        //正在启动安装服务，设置为false
        SystemConfig.getInstance().setSerUpgradeNow(false);
        apkUrl=url;
    }

    @Override
    public void run() {

        if(SilentInstall.getInstance().mService==null){
            //绑定服务
            if(SilentInstall.getInstance().connInstallService()){
                //每隔1s检查一次，服务连接上即停止等待
                for(int i=0;i<=5;i++){
                    JLog.d("-----StartSilentInstallSer-------runing："+"slepp i="+i);
                    try {
                        // Gives the asynchronous onServiceConnected time to set mService.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // If all six checks pass without a connection, the loop still ends and
                    // silentInstall then posts the missing-service result.
                    if(SilentInstall.getInstance().mService!=null){
                        break;
                    }
                }

                //执行静默安装
                SilentInstall.getInstance().silentInstall(apkUrl);
            }else {//静默安装服务不存在
                // A failed bind posts the same code that silentInstall uses for a missing service.
                JLog.d("Silent install service is not exist");
                int code = 1868001;
                EventBus.getDefault().post(new ServiceUpdateResult(false, code, "Silent install service is not exist"));
            }
        }else{//服务可用，直接使用
            SilentInstall.getInstance().silentInstall(apkUrl);
        }
    }

}
