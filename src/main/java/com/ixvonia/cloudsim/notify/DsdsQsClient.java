/*
 * Keeps a binding to the com.android.systemui DsdsQsServer service and exchanges int message codes
 * with it through Messengers. The constructor checks once whether that service exists; when it
 * does not, binding and sending do nothing beyond logging. On connect, the client sends 3 and then
 * a code for the current connect progress. Incoming 1 and 2 are forwarded to the ConnManager
 * connection service as DSDS on or off. A disconnect clears the state and binds again. sendMessage
 * while unbound only starts binding and returns -1, so callers must send again later.
 */
package com.ixvonia.cloudsim.notify;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.utils.AppLogger;


public class DsdsQsClient {

    private Messenger serviceMessenger;
    /**
     * Replies from the server arrive here. The no-argument Handler uses the looper of whichever
     * thread first calls getInstance.
     */
    private Messenger mMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AppLogger.traceMsgWithTag("DsdsQs Client","handleMessage: DSDS_TURN_ON");
                    // The connection service may not exist yet, and in that case the event is
                    // dropped rather than queued.
                    if (ConnManager.getInstance().getConnService() != null) {
                        ConnManager.getInstance().getConnService().onDsdsTurnOn();
                    }
                    break;

                case 2:
                    AppLogger.traceMsgWithTag("DsdsQs Client","handleMessage: DSDS_TURN_OFF");
                    if (ConnManager.getInstance().getConnService() != null) {
                        ConnManager.getInstance().getConnService().onDsdsTurnOff();
                    }
                    break;

                // The status reply is only logged; no state is updated from it.
                case 3:
                    AppLogger.traceMsgWithTag("DsdsQs Client","handleMessage: DSDS_GET_STATUS");
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    });
    /**
     * True only between onServiceConnected and onServiceDisconnected; sendMessage relies on it to
     * know serviceMessenger is non-null.
     */
    private boolean isConnected;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            isConnected = true;
            AppLogger.traceMsgWithTag("DsdsQs Client", "onServiceConnected: ");

            // request status, then report the current connect progress to the tile
            sendMessage(3);
            // Progress outside 0 to 100 sends nothing. Example: progress 45 sends 10, 0 sends 13,
            // and 100 sends 11.
            if (ConnManager.getInstance().getConnService() != null) {
                if (ConnManager.getInstance().getConnService().getConnectProgress() > 0 && ConnManager.getInstance().getConnService().getConnectProgress() < 100) {
                    sendMessage(10);
                }
                if (ConnManager.getInstance().getConnService().getConnectProgress() == 0) {
                    sendMessage(13);
                }
                if (ConnManager.getInstance().getConnService().getConnectProgress() == 100) {
                    sendMessage(11);
                }
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared before ensureBound so that it sees isConnected false and calls bindService
            // again.
            serviceMessenger = null;
            isConnected = false;
            AppLogger.traceMsgWithTag("DsdsQs Client", "onServiceDisconnected: ");
            ensureBound();
        }
    };

    private Context context;
    private boolean dsdsAvailable;

    /**
     * Holder idiom: the instance, and the availability check it runs, are created on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static DsdsQsClient instance = new DsdsQsClient();
    }

    public static DsdsQsClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Availability is checked once here and never rechecked, so a service installed later is
     * ignored until the process restarts.
     */
    private DsdsQsClient() {
        context = CloudsimApp.getAppContext();
        dsdsAvailable = isDsdsQsServerAvailable();
    }

    private boolean isDsdsQsServerAvailable() {
        PackageManager pm = context.getPackageManager();
        boolean result = false;
        try {
            // getServiceInfo throws when the component is absent; the catch below then leaves
            // result false.
            if (pm.getServiceInfo(new ComponentName("com.android.systemui", "com.android.systemui.qs.tiles.DsdsQsServer"),0) != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.traceMsg("isDsdsQsServerWorks: result = "+result );

        return result;
    }


    public void ensureBound() {
        // A null context or a missing service makes this a logged no-op.
        if (context == null || !dsdsAvailable) {
            AppLogger.errorMsgWithTag("DsdsQs Client", "bindDsdsQsServer: getInstance first!");
            return;
        }

        // Skips binding when already connected, but a bind still pending from an earlier call does
        // not count as connected, so a second bindService may be issued.
        if (!isConnected) {
            bindToServer();
            AppLogger.traceMsgWithTag("DsdsQs Client", "bind: ");
        }
    }


    /**
     * Returns 0 when the message was sent, -1 when not connected (binding is started instead), and
     * -2 when the service is unavailable or the send threw RemoteException.
     */
    public int sendMessage(int what) {
        if (!dsdsAvailable) {
            AppLogger.traceMsg("DsdsQsServer doesn't support");
            return -2;
        }

        try {
            AppLogger.errorMsgWithTag("DsdsQs Client", "msg:"+what);
            // arg1 and arg2 are 0, and replyTo lets the server answer through mMessenger's
            // handler.
            Message message = Message.obtain(null, what, 0, 0);
            message.replyTo = mMessenger;
            if (isConnected) {
                serviceMessenger.send(message);
                return 0;
            } else {
                AppLogger.errorMsgWithTag("DsdsQs Client", "sendMsgToServer: bindservice first!");
                ensureBound();
                return -1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            AppLogger.errorMsgWithTag("DsdsQs Client", "sendMsgToServer error:"+e);
        }

        return -2;
    }

    private void bindToServer() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.systemui", "com.android.systemui.qs.tiles.DsdsQsServer"));
        // BIND_AUTO_CREATE starts the service if needed; the result arrives later through
        // serviceConnection.onServiceConnected.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

}
