// Stand-in for the phone's cloud-SIM engine service (IUcloudAccess host); no engine code of the device is used.
package com.ixvonia.refact.access.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixvonia.framework.ui.ExceptionValue;
import com.ixvonia.framework.ui.FlowOrder;
import com.ixvonia.framework.ui.IUcloudAccess;
import com.ixvonia.framework.ui.IUcloudAccessCallback;
import com.ixvonia.framework.ui.IUcloudDownloadSoftsimCallback;
import com.ixvonia.framework.ui.PlmnInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's bound service. It keeps the engine state in memory (downloaded soft SIMs, activated
 * orders, config values, start progress, the running operator) and reports to the registered
 * callbacks the way the device engine does: progress steps while starting, then success; a stop
 * event when the order cannot be used or the user stops; the answer to an operator switch, then
 * the reconnection on the new operator.
 */
public class CoreService extends Service {

    private static final String TAG = "CoreService";

    /** Result codes shared with the app's ErrorMessages. */
    static final int OK = 0;
    static final int ORDER_IS_NULL = 1016;
    static final int ORDER_INFO_IS_NULL = 1017;
    static final int ORDER_SOFTSIM_NULL = 1018;
    static final int ORDER_OUT_OF_DATE = 1021;

    /** Start progress steps (percent) and the delay between two steps. */
    private static final int[] START_STEPS = {5, 20, 40, 60, 80, 90, 100};
    static final long STEP_DELAY_MS = 500;

    /** updateCommMessage codes of a card switch: the answer (msg "0" = a card to switch to), a refusal. */
    static final int SWITCH_CARD_REP = 14;
    static final int SWITCH_CARD_ERROR_REP = 13;
    /**
     * Time from a "0" answer to the card change. The app takes a success within 15 s of the answer
     * as the old card's, so the new card reconnects after that.
     */
    static final long SWITCH_DELAY_MS = 15000;
    /** The operators (the app's numbers: 0 mobile, 1 unicom, 2 telecom) of the one country served, MCC 460. */
    private static final int OPERATOR_MCC = 460;
    private static final int[] OPERATORS = {0, 1, 2};

    private static final AccessBinder ENGINE = new AccessBinder();

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        appContext = getApplicationContext();
        return ENGINE;
    }

    /** Framework.reset(): stops a running cloud SIM and forgets all in-memory engine state. */
    public static void resetEngine() {
        ENGINE.reset();
    }

    static class AccessBinder extends IUcloudAccess.Stub {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<IUcloudAccessCallback> callbacks = new CopyOnWriteArrayList<IUcloudAccessCallback>();
        private final List<IUcloudDownloadSoftsimCallback> softsimCallbacks = new CopyOnWriteArrayList<IUcloudDownloadSoftsimCallback>();

        /** Soft SIMs downloaded, by order relation id. */
        private final Map<String, FlowOrder> softsims = new HashMap<String, FlowOrder>();
        /** Activated orders: relation id to expiry time (ms, 0 = none). */
        private final Map<String, Long> activatedOrders = new HashMap<String, Long>();
        private final Map<String, String> configs = new HashMap<String, String>();
        private final List<Integer> exceptions = new ArrayList<Integer>();

        private volatile int percent = 0;
        private String runningOrder;
        /** Operator of the running connection, -1 when none. */
        private int operator = -1;
        private boolean seedSoftsimOn = false;
        private int startSerial = 0;

        AccessBinder() {
            putDefaults();
        }

        private void putDefaults() {
            configs.put("IS_SUPPORT_DEVICE", "true");
            configs.put("IS_SUPPORT_MODEL_VERSION", "true");
        }

        synchronized void reset() {
            boolean wasRunning = percent != 0;
            startSerial++;
            handler.removeCallbacksAndMessages(null);
            percent = 0;
            runningOrder = null;
            operator = -1;
            seedSoftsimOn = false;
            softsims.clear();
            activatedOrders.clear();
            configs.clear();
            exceptions.clear();
            putDefaults();
            if (wasRunning) {
                dispatchStop(OK, "reset");
            }
        }

        @Override
        public synchronized void startCloudsimService(String userName, String password, String orderRelationId) throws RemoteException {
            Log.d(TAG, "startCloudsimService order=" + orderRelationId);
            final int code = checkOrder(userName, password, orderRelationId);
            final int serial = ++startSerial;
            handler.removeCallbacksAndMessages(null);
            if (code != OK) {
                percent = 0;
                runningOrder = null;
                operator = -1;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchStop(code, "start refused: " + code);
                    }
                });
                return;
            }
            runningOrder = orderRelationId;
            int[] operators = operatorsOf(orderRelationId);
            operator = operators.length > 0 ? operators[0] : -1;
            seedSoftsimOn = true;
            percent = 1;
            postSteps(serial, 0);
        }

        /** Posts the progress steps of a (re)connection, the first one after delay + STEP_DELAY_MS. */
        private void postSteps(final int serial, long delay) {
            for (int i = 0; i < START_STEPS.length; i++) {
                final int step = START_STEPS[i];
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        advance(serial, step);
                    }
                }, delay + STEP_DELAY_MS * (i + 1));
            }
        }

        /** The operators an order's soft SIM can use: those of MCC 460 when the order covers it. */
        private int[] operatorsOf(String orderRelationId) {
            FlowOrder order = softsims.get(orderRelationId);
            if (order != null && order.getMccs() != null) {
                for (int mcc : order.getMccs()) {
                    if (mcc == OPERATOR_MCC) {
                        return OPERATORS;
                    }
                }
            }
            return new int[0];
        }

        /**
         * A switch request on the running connection: "user_switch_quick"/"user_switch" take the
         * next operator of the order, a number (USER_SELECT_OPERATOR) that operator. With no
         * connection (below 90 percent, where the app counts it as on) the answer is a refusal
         * ("2"); with no other operator of the order it is "1"; else "0", and after
         * SWITCH_DELAY_MS the connection comes up again on the new operator with its progress
         * steps and success.
         */
        private void switchCard(String request) {
            final int code;
            final String answer;
            int target = -1;
            if (runningOrder == null || percent < 90) {
                code = SWITCH_CARD_ERROR_REP;
                answer = "2";
            } else {
                int[] operators = operatorsOf(runningOrder);
                for (int i = 0; i < operators.length; i++) {
                    if (request != null && request.startsWith("user_switch")) {
                        if (operators[i] == operator) {
                            target = operators[(i + 1) % operators.length];
                        }
                    } else if (String.valueOf(operators[i]).equals(request)) {
                        target = operators[i];
                    }
                }
                code = SWITCH_CARD_REP;
                answer = target == -1 || target == operator ? "1" : "0";
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(code, answer);
                }
            });
            if ("0".equals(answer)) {
                final int serial = ++startSerial;
                final int newOperator = target;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (AccessBinder.this) {
                            if (serial != startSerial) {
                                return;
                            }
                            operator = newOperator;
                            percent = 1;
                        }
                    }
                }, SWITCH_DELAY_MS);
                postSteps(serial, SWITCH_DELAY_MS);
            }
        }

        private void dispatchMessage(int code, String message) {
            for (IUcloudAccessCallback callback : callbacks) {
                try {
                    callback.updateCommMessage(code, message);
                } catch (RemoteException e) {
                    callbacks.remove(callback);
                }
            }
        }

        /**
         * The order needs a downloaded soft SIM; an activated order must not be past its expiry.
         * Orders that were never activated (pay-as-you-go) start on their soft SIM alone.
         */
        private int checkOrder(String userName, String password, String orderRelationId) {
            if (TextUtils.isEmpty(orderRelationId)) {
                return ORDER_IS_NULL;
            }
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                return ORDER_INFO_IS_NULL;
            }
            if (!softsims.containsKey(orderRelationId)) {
                return ORDER_SOFTSIM_NULL;
            }
            Long expiry = activatedOrders.get(orderRelationId);
            if (expiry != null && expiry > 0 && expiry < System.currentTimeMillis()) {
                return ORDER_OUT_OF_DATE;
            }
            return OK;
        }

        private void advance(int serial, int step) {
            synchronized (this) {
                // A stop, reset or newer start cancels the steps of this one.
                if (serial != startSerial) {
                    return;
                }
                percent = step;
            }
            for (IUcloudAccessCallback callback : callbacks) {
                try {
                    callback.processUpdate(step);
                    if (step == 100) {
                        callback.eventCloudsimServiceSuccess();
                    }
                } catch (RemoteException e) {
                    callbacks.remove(callback);
                }
            }
        }

        private void dispatchStop(int reason, String message) {
            for (IUcloudAccessCallback callback : callbacks) {
                try {
                    callback.eventCloudsimServiceStop(reason, message);
                } catch (RemoteException e) {
                    callbacks.remove(callback);
                }
            }
        }

        @Override
        public synchronized void stopCloudsimService() throws RemoteException {
            Log.d(TAG, "stopCloudsimService order=" + runningOrder);
            startSerial++;
            handler.removeCallbacksAndMessages(null);
            percent = 0;
            runningOrder = null;
            operator = -1;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchStop(OK, "stopped");
                }
            });
        }

        @Override
        public synchronized void stopSeedSoftsim() throws RemoteException {
            Log.d(TAG, "stopSeedSoftsim on=" + seedSoftsimOn);
            seedSoftsimOn = false;
        }

        @Override
        public int getProcessState() throws RemoteException {
            return percent;
        }

        /**
         * Module 2: speed limited ("true"/"false"); module 4: Wi-Fi is the active network. Other
         * modules have no status here (null).
         */
        @Override
        public String getStateStatus(int module) throws RemoteException {
            switch (module) {
                case 2:
                    return "false";
                case 4:
                    return String.valueOf(isWifiActive());
                default:
                    return null;
            }
        }

        private boolean isWifiActive() {
            if (appContext == null) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        @Override
        public synchronized boolean isInException() throws RemoteException {
            return !exceptions.isEmpty();
        }

        @Override
        public synchronized ExceptionValue getExceptionState() throws RemoteException {
            return new ExceptionValue(new ArrayList<Integer>(exceptions));
        }

        /** The PLMN of the network the phone's own SIM is registered on (empty list when none). */
        @Override
        public PlmnInfo getSeedSimPlmn() throws RemoteException {
            List<String> plmns = new ArrayList<String>();
            if (appContext != null) {
                TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = tm == null ? null : tm.getNetworkOperator();
                if (operator != null && operator.length() >= 5) {
                    plmns.add(operator);
                }
            }
            return new PlmnInfo(plmns);
        }

        /**
         * Stores the value under the command. CHANGE_PACKAGE switches the running order and is
         * refused (ORDER_SOFTSIM_NULL) when that order has no soft SIM; USER_SWITCH_CARD_REQ and
         * USER_SELECT_OPERATOR are answered as {@link #switchCard} says.
         */
        @Override
        public synchronized int addConfig(String cmd, String args) throws RemoteException {
            if (cmd == null) {
                return -1;
            }
            if ("CHANGE_PACKAGE".equals(cmd)) {
                if (args == null || !softsims.containsKey(args)) {
                    return ORDER_SOFTSIM_NULL;
                }
                if (percent != 0) {
                    runningOrder = args;
                }
            }
            if ("USER_SWITCH_CARD_REQ".equals(cmd) || "USER_SELECT_OPERATOR".equals(cmd)) {
                switchCard(args);
            }
            configs.put(cmd, args);
            return OK;
        }

        @Override
        public synchronized String queryConfig(String param) throws RemoteException {
            if ("query_existe_soft_card".equals(param)) {
                return String.valueOf(!softsims.isEmpty());
            }
            if ("USER_QUERY_OPERATOR".equals(param)) {
                return operator == -1 ? "" : String.valueOf(operator);
            }
            String value = configs.get(param);
            return value == null ? "" : value;
        }

        @Override
        public void registerCallback(IUcloudAccessCallback callback) throws RemoteException {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void registerDownloadSoftsimCallback(IUcloudDownloadSoftsimCallback callback) throws RemoteException {
            if (callback != null && !softsimCallbacks.contains(callback)) {
                softsimCallbacks.add(callback);
            }
        }

        /**
         * Records a soft SIM for each order that names its id and at least one MCC, and reports each
         * order's result (0 or ORDER_INFO_IS_NULL) to the download callbacks.
         */
        @Override
        public void downloadSoftsim(String userName, String password, ArrayList<FlowOrder> orders) throws RemoteException {
            if (orders == null) {
                return;
            }
            final boolean account = !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password);
            for (final FlowOrder order : orders) {
                final int result;
                synchronized (this) {
                    if (account && order != null && !TextUtils.isEmpty(order.getOrderId())
                            && order.getMccs() != null && order.getMccs().length > 0) {
                        softsims.put(order.getOrderId(), order);
                        result = OK;
                    } else {
                        result = ORDER_INFO_IS_NULL;
                    }
                }
                Log.d(TAG, "downloadSoftsim " + order + " result " + result);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String orderId = order == null ? null : order.getOrderId();
                        for (IUcloudDownloadSoftsimCallback callback : softsimCallbacks) {
                            try {
                                callback.eventSoftsimDownloadResult(orderId, result);
                            } catch (RemoteException e) {
                                softsimCallbacks.remove(callback);
                            }
                        }
                    }
                }, STEP_DELAY_MS);
            }
        }

        /**
         * Activates an order whose soft SIM is here; returns 0, or ORDER_SOFTSIM_NULL when the soft
         * SIM was never downloaded.
         */
        @Override
        public synchronized int activateUserOrder(String userName, String orderRelationId, long effectiveTime, long expiryTime) throws RemoteException {
            if (orderRelationId == null || !softsims.containsKey(orderRelationId)) {
                return ORDER_SOFTSIM_NULL;
            }
            activatedOrders.put(orderRelationId, expiryTime);
            return OK;
        }
    }
}
