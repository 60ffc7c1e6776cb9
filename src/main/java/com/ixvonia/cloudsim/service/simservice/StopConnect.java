/*
 * Stops the virtual SIM and then the soft SIM through the SimManager singleton, and blocks the
 * thread that runs it. If mHomeServer is set, it stops both at once. Otherwise it calls
 * connService and waits for mHomeServer before stopping. Unlike the start path, it does not mark
 * SimState as turning on, but it still closes it when the wait runs out. A failed connect or a
 * timeout posts a CloudSimSetupException with code 1105 on the default EventBus.
 */
package com.ixvonia.cloudsim.service.simservice;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.JLog;

import de.greenrobot.event.EventBus;

public class StopConnect implements Runnable {

    public StopConnect(){
    }

    @Override
    public void run() {
        JLog.d("-----StopConnect-------runing");

        //能过aidl通知云sim服务
        if(SimManager.getInstance().mHomeServer != null) {
            SimManager.getInstance().stopVsim();
            SimManager.getInstance().stopSoftsim();
        } else {
            //连接服务
            if (SimManager.getInstance().connService()) {
                // This is the same wait as on start: i from 0 to 5 gives at most six one-second
                // sleeps.
                for (int i = 0; i <= 5; i++) {
                    JLog.d("-----StopConnect-------runing：slepp "+"i=" + i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed, and the loop keeps waiting.
                        e.printStackTrace();
                    }
                    if (SimManager.getInstance().mHomeServer != null) {
                        break;
                    }
                }

                //过aidl通知云sim服务
                if (SimManager.getInstance().mHomeServer != null) {
                    SimManager.getInstance().stopVsim();
                    SimManager.getInstance().stopSoftsim();
                } else {
                    SimManager.getInstance();
                    SimManager.SimState.close();
                    JLog.d("StopConnect: service can't bind!");
                    EventBus.getDefault().post(new CloudSimSetupException(1105, CloudsimApp.getAppContext().getString(R.string.type_get_service_failed)));
                }
            } else {
                JLog.d("StopConnect: service can't connect!!");
                EventBus.getDefault().post(new CloudSimSetupException(1105, CloudsimApp.getAppContext().getString(R.string.type_get_service_failed)));
            }
        }

    }
}
