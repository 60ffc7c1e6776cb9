/*
 * Runnable that stops the cloud SIM and then the soft SIM through SimManager, binding the core
 * service first when needed. It polls up to about six seconds for the bound service. On failure it
 * posts a CloudSimSetupException with code 1105 on EventBus, and it closes the SIM state only when
 * the bind was accepted but timed out.
 */
package com.ixvonia.cloudsim.service.simservice;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.AppLogger;

import de.greenrobot.event.EventBus;

public class StopConnectTask implements Runnable {
    @Override
    public void run() {
        AppLogger.infoMsg("-----StopConnect-------runing");
        if(SimManager.getInstance().accessService!=null){
            SimManager.getInstance().stopCloudsim();
            SimManager.getInstance().stopSoftsim();
        }else{
            //首次绑定后最多等待几秒，直到服务连接
            if(SimManager.getInstance().bindCoreService()){
                // Up to six one-second sleeps, with j running from 0 to 5, checking for the
                // service after each.
                for (int j = 0;j<=5;j++){
                    AppLogger.traceMsg("-----StopConnect-------runing：slepp i="+j);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and the wait continues.
                        e.printStackTrace();
                    }

                    if(SimManager.getInstance().accessService!=null){
                        break;
                    }
                }
                if(SimManager.getInstance().accessService!=null){
                    SimManager.getInstance().stopCloudsim();
                    SimManager.getInstance().stopSoftsim();
                }else {
                    // Closes the SIM state directly, since no service is available to stop the
                    // connection.
                    SimManager.simState.close();
                    AppLogger.traceMsg("StopConnect: service can't bind!");
                    EventBus.getDefault().post(new CloudSimSetupException(1105,
                            CloudsimApp.getAppContext().getString(R.string.type_get_service_failed)));
                }

            }else {
                AppLogger.traceMsg("StopConnect: service can't connect!!");
                EventBus.getDefault().post(new CloudSimSetupException(1105,
                                                                      CloudsimApp.getAppContext().getString(R.string.type_get_service_failed)));
            }
        }
    }
}
