/*
 * Starts the seed softsim for an order relation id through SimManager, on whatever thread runs it.
 * When SimManager has no home server yet, it connects, marks the SIM state as turning on and polls
 * once per second for the server. If no server appears, it closes that state and posts a
 * CloudSimSetupException with code 1105 on the EventBus.
 */
package com.ixvonia.cloudsim.service.simservice;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.JLog;

import de.greenrobot.event.EventBus;

public class SetupSeedsimForLB implements Runnable{

    private String mOrderRelationId = null;

    public SetupSeedsimForLB(String relationId){
        mOrderRelationId = relationId;
    }

    @Override
    public void run() {
        JLog.d("-----SetupSeedsimForLB-------runing");
        if (SimManager.getInstance().mHomeServer != null) {
            SimManager.getInstance().startSeedSoftsim(mOrderRelationId);
        } else {
            //start connect Service
            boolean connect = SimManager.getInstance().connService();
            if (connect) {
                // The getInstance result is unused; turningOn is called on the static SimState
                // before the wait, and the bind-failure branch below reverses it with close.
                SimManager.getInstance();
                SimManager.SimState.turningOn();
                // At most six one-second polls, ending early when the home server is set.
                for (int i = 0; i <= 5; i++) {
                    JLog.d("-----SetupSeedsimForLB-------runing：slepp i="+i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (SimManager.getInstance().mHomeServer != null)
                        break;
                }
                if (SimManager.getInstance().mHomeServer != null) {
                    SimManager.getInstance().startSeedSoftsim(mOrderRelationId);
                }else {
                    SimManager.getInstance();
                    SimManager.SimState.close();
                    JLog.d("SetupSeedsimForLB: ucapp service can't bind!");
                    EventBus.getDefault().post(new CloudSimSetupException(1105, CloudsimApp.getAppContext().getString(R.string.type_get_service_failed)));
                }
            } else {
                // This path posts the same 1105 code without calling close, since turningOn is
                // only reached after a successful connect.
                JLog.d("SetupSeedsimForLB: ucapp service can't connect!!");
                EventBus.getDefault().post(new CloudSimSetupException(1105, CloudsimApp.getAppContext().getString(R.string.type_get_service_failed)));
            }
        }
    }
}
