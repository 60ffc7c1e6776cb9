/*
 * Runnable that downloads soft SIMs for one or more flow orders through SimManager once its core
 * service is bound. If the service is not bound yet, it requests a bind and polls for up to about
 * six seconds. If no service appears, it posts a SoftSimDownloadResult failure event on EventBus
 * carrying the first order's id.
 */
package com.ixvonia.cloudsim.service.simservice;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.framework.ui.FlowOrder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DownloadSoftsimTask implements Runnable {
    /**
     * Orders passed to SimManager.downloadSoftsim; the failure events read element 0, so the list
     * must not be empty.
     */
    ArrayList<FlowOrder> orders;

    public DownloadSoftsimTask(FlowOrder order) {
        if (orders==null)
            orders = new ArrayList<FlowOrder>();
        orders.add(order);
        AppLogger.traceMsg("DownloadSoftsim single "+order.toString());
    }

    /**
     * Uses the caller's list as given, so later changes to that list show up here.
     */
    public DownloadSoftsimTask(ArrayList<FlowOrder> orders1) {
        orders = orders1;
        AppLogger.traceMsg("DownloadSoftsim multi "+orders1.toString());
    }

    @Override
    public void run() {
        AppLogger.infoMsg("-----DownloadSoftsim-------start runing");
        if(SimManager.getInstance().accessService!=null){
            SimManager.getInstance().downloadSoftsim(orders);
        }else{
            //首次绑定后最多等待几秒，直到服务连接
            if(SimManager.getInstance().bindCoreService()){
                // j runs from 0 to 5, giving up to six one-second sleeps, about six seconds, with
                // a check for the service after each.
                for (int j = 0;j<=5;j++){
                    AppLogger.infoMsg("-----downloadSoftsim-------runing：slepp i="+j);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag and ends the task without downloading or
                        // posting any result event.
                        Thread.currentThread().interrupt();
                        return;
                    }

                    if(SimManager.getInstance().accessService!=null){
                        break;
                    }
                }
                if(SimManager.getInstance().accessService!=null){
                    AppLogger.infoMsg("downloadSoftsim: begin 1");
                    SimManager.getInstance().downloadSoftsim(orders);
                }else {
                    AppLogger.infoMsg("downloadSoftsim: ucapp service can't bind!");
                    // The bind request was accepted but no service arrived within the wait.
                    EventBus.getDefault().post(new SoftSimDownloadResult(SoftSimDownloadResult.SOFTSIM_DOWNLOAD_SERVICE_IS_NULL,
                            CloudsimApp.getAppContext().getString(R.string.softsim_download_service_is_null), orders.get(0).getOrderId()));
                }

            }else {
                AppLogger.infoMsg("downloadSoftsim: ucapp service can't connect!!");
                // The bind request itself was refused.
                EventBus.getDefault().post(new SoftSimDownloadResult(SoftSimDownloadResult.SOFTSIM_DOWNLOAD_GET_SERVICE_FAILED,
                                                                     CloudsimApp.getAppContext().getString(R.string.softsim_download_get_service_failed), orders.get(0).getOrderId()));
            }
        }
    }
}
