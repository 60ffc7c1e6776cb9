/*
 * Reads two integer extras from a launch intent, a start source and an action. It either copies
 * them onto another intent or turns the action into a page launch. Both keys read as 0 when
 * absent. After either path has handled the extras, it removes them from the source intent, so
 * later reads of that intent return 0.
 */
package com.ixvonia.cloudsim.ui.jumphandler;

import android.app.Activity;
import android.content.Intent;

import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.ui.personal.balance.RechargeActivity;
import com.ixvonia.cloudsim.ui.personal.contactus.ContactUsActivity;
import com.ixvonia.cloudsim.ui.personal.flowhistory.FlowHistoryActivity;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.PurchaseHistoryActivity;
import com.ixvonia.cloudsim.ui.shop.local.LocalFlowActivity;

public class JumpHelper {
    public static Intent transferLaunchExtras(Intent needTransferIntent, Intent targetIntent) {
        // Copies only when both values are non-zero. For example, source 1 with action 0 returns
        // the target untouched and leaves the source extras in place.
        if (getStartSource(needTransferIntent) != 0 && getAction(needTransferIntent) != 0) {
            targetIntent.putExtra("key_start_cloudsim_from_", getStartSource(needTransferIntent));
            targetIntent.putExtra("key_action_", getAction(needTransferIntent));
            clearExtras(needTransferIntent);
        }
        return targetIntent;
    }

    // 根据 action，跳到相应页面
    public static void routeByAction(Intent jumpHandlerIntent, Activity activity) {
        Intent targetIntent = null;
        // Actions 2 to 7 each pick one activity. A missing extra (0) or any other value starts
        // nothing, but the extras are still cleared below.
        switch (getAction(jumpHandlerIntent)) {
            case 2:
                // 跳转流量套餐页面
                targetIntent = new Intent(activity, LocalFlowActivity.class);
                break;
            case 3:
                // 跳转钱包页面
                targetIntent = new Intent(activity, RechargeActivity.class);
                break;
            case 4:
                // 跳转联系我们页面
                targetIntent = new Intent(activity, ContactUsActivity.class);
                break;
            case 5:
                // 跳转购买记录页面
                targetIntent = new Intent(activity, PurchaseHistoryActivity.class);
                break;
            case 6:
                // 跳转流量历史记录页面
                targetIntent = new Intent(activity, FlowHistoryActivity.class);
                break;
            case 7:
                // 跳转账户页面
                targetIntent = new Intent(activity, MyFlowDataActivity.class);
                break;
            default:
                // 其他情况忽略
                break;
        }
        clearExtras(jumpHandlerIntent);
        if (targetIntent != null) {
            // With CLEAR_TOP, if the target already sits in the task, the activities above it are
            // closed rather than a second copy being stacked on top.
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(targetIntent);
        }
    }

    public static int getStartSource(Intent intent) {
        return intent.getIntExtra("key_start_cloudsim_from_", 0);
    }

    public static int getAction(Intent intent) {
        return intent.getIntExtra("key_action_", 0);
    }

    /**
     * After this, getStartSource and getAction on the same intent both return 0.
     */
    public static void clearExtras(Intent intent) {
        intent.removeExtra("key_start_cloudsim_from_");
        intent.removeExtra("key_action_");
    }
}
