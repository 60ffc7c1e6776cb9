/*
 * Runnable that starts the cloud SIM with a session key through SimManager, first making sure its
 * core service is bound. Without a bound service, it requests a bind, marks the SIM state as
 * turning on and polls for up to about six seconds. If the service never appears, the state is
 * closed and a CloudSimSetupException with code 1105 is posted on EventBus.
 */
package com.ixvonia.cloudsim.service.simservice;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 确保服务已绑定后调用start启动云卡
 */

public class StartCloudsimTask implements Runnable {
    private String sessionKey;

    public StartCloudsimTask(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public void run() {
        AppLogger.traceMsg("-----StartCloudsimSer-------runing");
        if(SimManager.getInstance().accessService!=null){
            SimManager.getInstance().start(sessionKey);
        }else{
            //首次绑定后最多等待几秒，直到服务连接
            if(SimManager.getInstance().bindCoreService()){
                // Set before the wait so the state shows a start in progress; the no-service
                // branch below closes it again.
                SimManager.simState.turningOn();
                for (int j = 0;j<=5;j++){
                    AppLogger.traceMsg("-----StartCloudsimSer-------runing：slepp i="+j);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop keeps sleeping and checking.
                        e.printStackTrace();
                    }

                    if(SimManager.getInstance().accessService!=null){
                        break;
                    }
                }
                if(SimManager.getInstance().accessService!=null){
                    SimManager.getInstance().start(sessionKey);
                }else {
                    SimManager.simState.close();
                    AppLogger.traceMsg("StartCloudsimSer: ucapp service can't bind!");
                    EventBus.getDefault().post(new CloudSimSetupException(1105,
                            CloudsimApp.getAppContext().getString(R.string.type_get_service_failed)));
                }

            }else {
                AppLogger.traceMsg("StartCloudsimSer: ucapp service can't connect!!");
                // The SIM state is not changed here, since turningOn was never called on this
                // branch.
                EventBus.getDefault().post(new CloudSimSetupException(1105,
                                                                      CloudsimApp.getAppContext().getString(R.string.type_get_service_failed)));
            }
        }
    }
}
