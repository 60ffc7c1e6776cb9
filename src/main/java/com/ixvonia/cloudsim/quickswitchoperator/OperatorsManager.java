/*
 * A process-wide singleton that forwards operator and card-switch commands and queries to
 * SimManager as key and value configuration strings, and holds the client side of a bound service.
 * On connection it wraps the binder as IUcloudAccess and registers an OperatorCallback, whose
 * updateCommMessage relays selected message codes to the default EventBus as QuickSwitchMessage
 * objects. The command methods only log SimManager's integer result and return nothing, while the
 * query methods return the raw string SimManager gives.
 */
package com.ixvonia.cloudsim.quickswitchoperator;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.framework.ui.IUcloudAccess;
import com.ixvonia.framework.ui.IUcloudAccessCallback;
import com.ixvonia.framework.ui.PlmnInfo;

import de.greenrobot.event.EventBus;

public class OperatorsManager {

    private Context mContext;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile OperatorsManager instance;
    private static Object lock = new Object();
    /**
     * Set on connect and cleared on disconnect, so callers must handle null outside a live
     * connection.
     */
    public IUcloudAccess accessService;
    private IUcloudAccessCallback accessCallback = new OperatorCallback();

    /**
     * Every callback here is empty except updateCommMessage, so the other service events are
     * received and dropped.
     */
    class OperatorCallback extends IUcloudAccessCallback.Stub {
        @Override
        public void errorUpdate(int state, String msg) throws RemoteException {

        }

        @Override
        public void processUpdate(int state) throws RemoteException {

        }

        @Override
        public void eventCloudsimServiceStop(int state, String msg) throws RemoteException {

        }

        @Override
        public void eventCloudsimServiceSuccess() throws RemoteException {

        }

        @Override
        public void enterExceptionState() throws RemoteException {

        }

        @Override
        public void exitExceptionState() throws RemoteException {

        }

        @Override
        public void updateSeedPlmn(PlmnInfo plmnUiInfo) throws RemoteException {

        }

        @Override
        public void enterRecoveryState() throws RemoteException {

        }

        @Override
        public void exitRecoveryState() throws RemoteException {

        }

        /**
         * 将部分消息通过EventBus转发
         * @param code 类型
         * @param msg 消息内容
         */
        @Override
        public void updateCommMessage(int code, String msg) throws RemoteException {
            AppLogger.traceMsg("OperatorsManager service msg updateCommMessage code " + code + ",msg " + msg);
            // Codes 10, 11, 13, 14 and 16 are each posted unchanged as a QuickSwitchMessage; any
            // other code is only logged. A failure while posting is caught and printed, so it does
            // not propagate out of the callback.
            switch (code) {
                case 10:
                    try {
                        EventBus.getDefault().post(new QuickSwitchMessage(code,msg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    try {
                        EventBus.getDefault().post(new QuickSwitchMessage(code,msg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 13:
                    try {
                        EventBus.getDefault().post(new QuickSwitchMessage(code,msg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    try {
                        EventBus.getDefault().post(new QuickSwitchMessage(code,msg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 16:
                    try {
                        EventBus.getDefault().post(new QuickSwitchMessage(code,msg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The connect and disconnect handlers only update accessService and register the callback.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLogger.traceMsg("onServiceConnected");
            accessService = IUcloudAccess.Stub.asInterface(service);
            try {
                // If registration fails, the error is only logged and accessService stays set,
                // leaving a usable proxy with no callback registered.
                accessService.registerCallback(accessCallback);
            } catch (Exception e) {
                AppLogger.errorMsg("ServiceConnection error " + e.toString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.traceMsg("onServiceDisconnected");
            accessService = null;
        }
    };
    private OperatorsManager() {
        AppLogger.traceMsg("OperatorsManager");
        mContext = CloudsimApp.getAppContext();
    }

    /**
     * The first check skips locking once the instance exists; the second check, made under the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static OperatorsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OperatorsManager();
                }
            }
        }
        return instance;
    }


    /**
     * 停止快速切卡
     */
    public void stopQuickSwitch() {
        // The empty value accompanies a key-only command; the returned code is logged and is not
        // passed back to the caller.
        int result = SimManager.getInstance().addConfigForResult("STOP_ONE_KEY_SWITCH_CARD_FUN", "");
        AppLogger.errorMsg("stopQuickSwitchOperator:" + result);
    }

    /**
     * 用户选运营商
     */
    public void selectOperator(String operatorNum) {
        int result = SimManager.getInstance().addConfigForResult("USER_SELECT_OPERATOR", operatorNum);
        AppLogger.errorMsg("switchOperatorOptimization:" + result);
    }

    /**
     * 设置常用运营商
     */
    public void setFrequentlyOperator(String operatorNum) {
        int result = SimManager.getInstance().addConfigForResult("USER_SET_FREQUENTLY_OPERATOR", operatorNum);
        AppLogger.errorMsg("switchOperatorOptimization:" + result);
    }

    /**
     * 请求切卡
     */
    public void switchOperator(String operatorNum) {
        int result = SimManager.getInstance().addConfigForResult("USER_SWITCH_CARD_REQ", operatorNum);
        // After the switch request is sent, the stored tip_Process progress value is reset to 0.
        PreferenceHelper.putInt("tip_Process", 0);//进度归零
        AppLogger.errorMsg("switchOperator:" + result);
    }

    /**
     * 传递imei给服务
     *
     */
    public void setImei(String imei) {
        AppLogger.traceMsg("i setImeiToService:" + imei);
        // The imei is logged as given, then sent under the DEVICE_OPEN_ID key.
        int result = SimManager.getInstance().addConfigForResult("DEVICE_OPEN_ID", imei);
        AppLogger.errorMsg("setImeiToService:" + result);
    }

    public String queryDeviceId() {
        // Returns whatever SimManager yields for the key, without parsing it.
        String deviceId = SimManager.getInstance().queryConfigValue("GLOCALME_DEVICE_ID");
        AppLogger.errorMsg("queryDeviceid:" + deviceId);
        return deviceId;
    }

    /*******************************************状态查询 start**************************************************************/
    /**
     * 查询当前使用的运营商
     */
    public String queryUsedOperators() {
        String usedOperatorsState = SimManager.getInstance().queryConfigValue("USER_QUERY_OPERATOR");
        AppLogger.errorMsg("queryUsedOperatorsState:" + usedOperatorsState);
        return usedOperatorsState;
    }


    /**
     * 查询快速切卡状态
     */
    public String queryQuickSwitchState() {
        String quickSwitchState = SimManager.getInstance().queryConfigValue("ONE_KEY_SWITCH_CARD_STATE");
        AppLogger.errorMsg("queryQuickSwitchOperatorState:" + quickSwitchState);
        return quickSwitchState;
    }


    /**
     * 查询是否最大切卡次数
     * @return true 切卡次数最大
     */
    public boolean isMaxSwitchCount() {
        // Only the exact string "true" gives true; null, empty or any other text, including
        // "TRUE", gives false.
        boolean isMax = false;
        String switchCount = SimManager.getInstance().queryConfigValue("IS_MAX_SWITCH_CNT");
        AppLogger.errorMsg("isMaxSwitchCount:" + switchCount);
        if (!TextUtils.isEmpty(switchCount) && "true".equals(switchCount)) {
            isMax = true;
        }
        AppLogger.errorMsg("isMaxSwitchCount: 转化的： " + isMax);
        return isMax;
    }

    /*******************************************状态查询 end**************************************************************/
}
