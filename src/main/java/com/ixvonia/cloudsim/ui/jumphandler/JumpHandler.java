/*
 * Carries a pair of integer extras, a source code and an action code, from one intent to the next
 * and finally turns the action into an activity launch. getJumpIntent copies both extras onto the
 * next intent only when both are nonzero, then strips them from the incoming intent. act reads the
 * action, picks the target activity, always strips both extras, and starts the target with
 * CLEAR_TOP and NEW_TASK. A missing extra reads as 0, which means no source and no action.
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

public class JumpHandler {

    private static final String KEY_FROM = "key_start_cloudsim_from_";
    private static final String KEY_ACTION = "key_action_";

    /**
     * 0 is also what getFrom returns when the extra is absent.
     */
    private static final int FROM_LAUNCHER_OR_OTHER = 0;

    private static final int FROM_SYSTEMAPP_SETTING = 1;

    /**
     * ACTION_NOTHING equals the default getAction returns, so an intent without the extra launches
     * nothing.
     */
    private static final int ACTION_NOTHING = 0;
    private static final int ACTION_START_ACTIVITY_SETTING = 1;
    private static final int ACTION_START_ACTIVITY_MALL = 2;
    private static final int ACTION_START_ACTIVITY_RECHARGE = 3;
    private static final int ACTION_START_ACTIVITY_CONTACTUS = 4;
    private static final int ACTION_START_ACTIVITY_ORDER = 5;
    private static final int ACTION_START_ACTIVITY_FLOWHISTORY = 6;
    private static final int ACTION_START_ACTIVITY_MYFLOW = 7;

    public static Intent getJumpIntent(Intent commingIntent, Intent nextIntent){
        //add current KEY_FROM and KEY_ACTION
        //to nextIntent needs jumping


        if(getFrom(commingIntent) != 0){
            // Example: from = 1 and action = 3 puts both onto nextIntent and removes them from
            // commingIntent. From = 1 with action = 0 copies nothing and leaves commingIntent
            // untouched.
            if(getAction(commingIntent) != 0){

                nextIntent.putExtra(KEY_FROM, getFrom(commingIntent));
                nextIntent.putExtra(KEY_ACTION, getAction(commingIntent));
                // Removing the keys means a later call with the same incoming intent finds 0 and
                // forwards nothing again.
                removeKey(commingIntent);
            }
        }

        return nextIntent;

    }

    public static void act(Intent intent, Activity activity){

        Intent jumpToIntent = null;
        switch (getAction(intent)){
            // The setting action leaves jumpToIntent null, so nothing is started, but the keys are
            // still removed below.
            case ACTION_START_ACTIVITY_SETTING:
                break;
            case ACTION_START_ACTIVITY_MALL:
                jumpToIntent = new Intent(activity, LocalFlowActivity.class);

                break;
            case ACTION_START_ACTIVITY_RECHARGE:
                jumpToIntent = new Intent(activity, RechargeActivity.class);
                break;

            case ACTION_START_ACTIVITY_CONTACTUS:
                jumpToIntent = new Intent(activity, ContactUsActivity.class);
                break;

            case ACTION_START_ACTIVITY_ORDER:
                jumpToIntent = new Intent(activity, PurchaseHistoryActivity.class);
                break;
            case ACTION_START_ACTIVITY_FLOWHISTORY:
                jumpToIntent = new Intent(activity, FlowHistoryActivity.class);
                break;
            case ACTION_START_ACTIVITY_MYFLOW:
                jumpToIntent = new Intent(activity, MyFlowDataActivity.class);
                break;

            case ACTION_NOTHING:
            default:
                break;
        }

        // Runs for every action, so a second act() on the same intent sees action 0 and starts
        // nothing.
        removeKey(intent);

        if(jumpToIntent != null){
            // NEW_TASK lets the launch run from any context; CLEAR_TOP finishes activities above
            // an existing instance of the target in its task.
            jumpToIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(jumpToIntent);
        }

    }


    public static int getFrom(Intent intent){
        return intent.getIntExtra(KEY_FROM, 0);
    }

    public static int getAction(Intent intent){
        return intent.getIntExtra(KEY_ACTION, 0);
    }

    public static void removeKey(Intent intent){
        intent.removeExtra(KEY_FROM);
        intent.removeExtra(KEY_ACTION);
    }

}
