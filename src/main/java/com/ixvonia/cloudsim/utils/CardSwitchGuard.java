/*
 * Decides whether a card switch should be blocked. canSwitchCard runs its checks in a fixed order,
 * shows a long toast for the first condition that holds and returns true; it returns false only
 * when none holds. A single shared instance is built in the static initializer.
 */
package com.ixvonia.cloudsim.utils;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.framework.ui.ExceptionValue;

public class CardSwitchGuard {
    public final static CardSwitchGuard instance;

    static {
        instance = new CardSwitchGuard();
    }

    /**
     * The check order decides which message the user sees: with Wi-Fi on and a call in progress,
     * only the Wi-Fi tip is shown.
     */
    public boolean canSwitchCard() {
        if (NetworkUtils.isWifiConnected(CloudsimApp.getAppContext())) {
            ToastUtil.showLongToastRes(R.string.switch_card_wifi_tips);
            return true;
        }
        if (NetworkUtils.isAirplaneModeOn(CloudsimApp.getAppContext())) {
            ToastUtil.showLongToastRes(R.string.switch_card_airmode_tips);
            return true;
        }
        if (NetworkUtils.isCallInProgress(CloudsimApp.getAppContext())) {
            ToastUtil.showLongToastRes(R.string.switch_card_calling_tips);
            return true;
        }
        if (SimManager.getInstance() != null && SimManager.getInstance().isInException()) {
            ExceptionValue value = SimManager.getInstance().getExceptionState();
            // Only the first code in the exception list is compared; an empty list or a different
            // first code falls through to the later checks.
            if (value != null && value.getExcept().size() > 0) {
                int exception = (int) value.getExcept().get(0);
                if (1053 == exception) {
                    ToastUtil.showLongToastRes(R.string.turn_on_phone_data);
                    return true;
                }
            }
        }
        if (SimManager.getInstance() != null && SimManager.getInstance().isSpeedLimit()) {
            ToastUtil.showLongToastRes(R.string.switch_network_speed_limit);
            return true;
        }

        // Reads the synced SIM state; any state other than 3 blocks the switch with the
        // not-connected toast.
        int simState = SimManager.getInstance().getSyncedSimState().getState();
        if (simState != 3) {
            ToastUtil.showLongToastRes(R.string.switch_glocal_me_not_connected);
            return true;
        }
        return false;
    }
}
