/*
 * Runs a softsim download for one or more flow orders on whatever thread executes it, handing the
 * orders to SimManager once its home server is set. If the server is missing, it asks SimManager
 * to connect and then polls once per second for it. On success it downloads; otherwise it posts a
 * SoftSimDownloadResult error on the EventBus carrying the first order's id.
 */
package com.ixvonia.cloudsim.service.simservice;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.framework.ui.FlowOrder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DownloadSoftsim implements Runnable{

    ArrayList<FlowOrder> mFlowOrder;
    /**
     * Single-order form: wraps the order in a new list so run treats one order and many orders the
     * same way.
     */
    public DownloadSoftsim(FlowOrder flowOrder){
        if(mFlowOrder==null)
            mFlowOrder = new ArrayList<>();
        mFlowOrder.add(flowOrder);
        JLog.d("DownloadSoftsim single "+flowOrder.toString());
    }

    /**
     * Stores the caller's list itself, so changes the caller makes before run are seen.
     */
    public DownloadSoftsim(ArrayList<FlowOrder> flowOrder){
        mFlowOrder = flowOrder;
        JLog.d("DownloadSoftsim multi "+flowOrder.toString());
    }

    @Override
    public void run() {
        JLog.i("-----DownloadSoftsim-------start runing");
        if (SimManager.getInstance().mHomeServer != null) {
            SimManager.getInstance().downloadSoftsim(mFlowOrder);
        } else {
            //start connect Service
            boolean connect = SimManager.getInstance().connService();
            if (connect) {
                // Up to six one-second sleeps (i from 0 to 5), leaving early once the home server
                // appears, so the wait lasts at most about six seconds.
                for (int i = 0; i <= 5; i++) {
                    JLog.i("-----downloadSoftsim-------runing：slepp i="+i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (SimManager.getInstance().mHomeServer != null)
                        break;
                }
                if (SimManager.getInstance().mHomeServer != null) {
                    JLog.i("downloadSoftsim: begin 1");
                    SimManager.getInstance().downloadSoftsim(mFlowOrder);
                }else {
                    JLog.i("downloadSoftsim: ucapp service can't bind!");
                    // 2204 marks a service that connected but never bound, while 2205 below marks
                    // connService returning false.
                    EventBus.getDefault().post(new SoftSimDownloadResult(2204,
                            CloudsimApp.getAppContext().getString(R.string.softsim_download_service_is_null),
                            mFlowOrder.get(0).getOrderId()));
                }
            } else {
                JLog.i("downloadSoftsim: ucapp service can't connect!!");
                EventBus.getDefault().post(new SoftSimDownloadResult(2205,
                        CloudsimApp.getAppContext().getString(R.string.softsim_download_get_service_failed),
                        mFlowOrder.get(0).getOrderId()));
            }
        }
    }
}
