/*
 * Starts the SIM session for the constructor's id through the SimManager singleton, and blocks the
 * thread that runs it. If mHomeServer is already set, it calls start at once. Otherwise it calls
 * connService, marks SimState as turning on and waits for mHomeServer to become non-null. If it
 * cannot connect, or the wait runs out, it posts a CloudSimSetupException with code 1105 on the
 * default EventBus.
 */
package com.ixvonia.cloudsim.service.simservice;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.JLog;

import de.greenrobot.event.EventBus;

public class StartCloudsimSer implements Runnable {
    private String mOrderRelationId;
    public StartCloudsimSer(String id){
        mOrderRelationId = id;
    }
    @Override
    public void run() {
        JLog.d("-----StartCloudsimSer-------runing");

        if(SimManager.getInstance().mHomeServer!=null) {
            SimManager.getInstance().start(mOrderRelationId);
        } else {
            if (SimManager.getInstance().connService()) {
                SimManager.getInstance();
                SimManager.SimState.turningOn();

                // Sleeps one second at a time for at most six sleeps, with i from 0 to 5, and
                // leaves early once mHomeServer is set.
                for (int i = 0; i <= 5; i++) {
                    JLog.d("-----StartCloudsimSer-------runing：slepp "+"i=" + i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (SimManager.getInstance().mHomeServer != null) {
                        break;
                    }
                }

                // Checked again because the loop also ends when all six sleeps pass without a
                // connection.
                if (SimManager.getInstance().mHomeServer != null) {
                    SimManager.getInstance().start(mOrderRelationId);
                } else {
                    SimManager.getInstance();
                    // Undoes the turning-on state that was set before the wait.
                    SimManager.SimState.close();
                    JLog.d("StartCloudsimSer: ucapp service can't bind!");
                    EventBus.getDefault().post(new CloudSimSetupException(1105, CloudsimApp.getAppContext().getString(R.string.type_get_service_failed)));
                }
            } else {
                JLog.d("StartCloudsimSer: ucapp service can't connect!!");
                EventBus.getDefault().post(new CloudSimSetupException(1105, CloudsimApp.getAppContext().getString(R.string.type_get_service_failed)));
            }
        }
    }
}
