/*
 * Home-screen widget that shows the cloud SIM state and offers a call-tips button and a
 * network-switch button. Broadcasts arrive in onReceive. State changes, signal readings and
 * speed-limit flags are stored in static fields that every instance shares, and most actions then
 * redraw all widget instances through updateWidget and buildViews. Pressing the switch button
 * either asks SimManager for a manual switch or starts a timed tips sequence: a fake state 5, then
 * after 8 s a good-signal tip, then after 2 more seconds a state 3 broadcast. Those broadcasts
 * loop back into onReceive. onEnabled registers this receiver for signal broadcasts and onDisabled
 * unregisters it.
 */
package com.ixvonia.cloudsim.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.ReflectUtil;

public class CloudsimAppWidget extends AppWidgetProvider {
	/**
	 * Request code shared by both click PendingIntents. They stay distinct because their actions
	 * differ.
	 */
	private static final int INDEX_TM_ANY = 0;

	private Context mContext;
	/**
	 * Created lazily in startGoodTipsTimer on the main looper. stopTimers sets it back to null
	 * after cancelling both tasks.
	 */
	private static Handler handler = null;
	/**
	 * Keeps the object registered in onEnabled, so onDisabled unregisters that same instance.
	 */
	private static CloudsimAppWidget registeredReceiver = null;
	
	/**
	 * State codes as this class uses them. 1 gives the white logo and clears the flags. 2 is set
	 * while connect progress is between 1 and 99. 3 is the ready state that offers the switch
	 * button. 5 marks optimizing.
	 */
	private static int vsimState = 1;
	/**
	 * Subscription id of the cloud SIM slot. It stays -1 until a state 3 update resolves it.
	 */
	private static int vsimSubId = -1;
	/**
	 * Network class from toVsimRat: 2, 3, 4 or -1 for unknown.
	 */
	private static int vsimRat = -1;
	/**
	 * Signal class from toSingleLevel: 1 is usable, 2 is weak, -1 is unknown.
	 */
	private static int vsimSingle = -1;
	private static boolean speedLimited = false;
	private static boolean callTipsShown = false;
	private static boolean optimizing = false;
	private static boolean goodSignal = false;
	/**
	 * elapsedRealtime of the last manual switch that was accepted. A value of 0 means none yet,
	 * which removes the 30-minute limit.
	 */
	private static long lastSwitchTime = 0L;

	
	@Override
	public void onEnabled(Context context) {
		logDebug("onUpdate");
		mContext = context;
		super.onEnabled(context);
		// Listens for both the literal action and the reflected one, which TelephonyIntents falls
		// back to that same literal.
		IntentFilter intentFilter = new IntentFilter("android.intent.action.SIG_STR");
        intentFilter.addAction(TelephonyIntents.signalStrengthAction);
		// Registered on the application context rather than the callback context, so onDisabled
		// unregisters it there too.
		CloudsimApp.getAppContext().registerReceiver(this, intentFilter);
		registeredReceiver = this;
		speedLimited = SimManager.getInstance().isSpeedLimit();
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		mContext = context;
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		logDebug("onUpdate");
		if (ConnManager.getInstance().getConnService() != null) {
			// Progress strictly between 0 and 100 gives state 2. Otherwise, percent 0 gives 1 and
			// percent 100 gives 3, and any other percent leaves the state as it was.
			if ((ConnManager.getInstance().getConnService().getConnectProgress() > 0) && (ConnManager.getInstance().getConnService().getConnectProgress() < 100)) {
				setVsimState(2);
			} else {
				if (SimManager.getInstance().getPercent() == 0) {
					setVsimState(1);
				}
				if (SimManager.getInstance().getPercent() == 100) {
					setVsimState(3);
				}
			}
		} else {
			AppLogger.traceMsg("connservice is null may be have problem");
		}

		speedLimited = SimManager.getInstance().isSpeedLimit();
		updateWidget();
	}
	public void setVsimState(int vsimState) {
		logDebug("setCurrentVsimState: "+vsimState );
		CloudsimAppWidget.vsimState = vsimState; 
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		logDebug("onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		try {
			if (registeredReceiver != null) {
				CloudsimApp.getAppContext().unregisterReceiver(registeredReceiver);
				registeredReceiver = null;
			}
		} catch (IllegalArgumentException e) {
			// IGNORE Receiver not registered
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		logDebug("onReceive :" + action);
		mContext = context;
		super.onReceive(context, intent);

        // The call and SIG_STR cases return without redrawing. Every other action, including the
        // standard widget broadcasts that super handles, ends in updateWidget.
        switch (action) {
            case "com.cloudsim.widget.ctrl.switch":
                handleSwitchControl(context);
                break;
            case "com.cloudsim.widget.ctrl.call":
                ActivityStack.startActivityByName(CloudsimApp.getAppContext(), "com.ixvonia.cloudsim.widget.TopTipsActivity");
                return;

            case "com.cloudsim.widget.call.restore.show":
                onCallRestoreChanged(/*show:=*/true);
                break;
            case "com.cloudsim.widget.call.restore.hide":
                onCallRestoreChanged(/*show:=*/false);
                break;

            case "com.cloudsim.widget.update.state":
                handleStateUpdate(intent);
                break;

            case "android.intent.action.SIG_STR":
                handleSignalChanged(intent);
                // A signal change only updates vsimSingle. The next switch press uses the new
                // value, and there is no redraw.
                return;

            case "com.cloudsim.widget.update.futstate":
                handleSpeedLimitExtra(intent);
                break;
        }

		updateWidget();
	}

	private void handleSpeedLimitExtra(Intent intent) {
		speedLimited = intent.getBooleanExtra("isLimit", false);
	}

	private void handleSignalChanged(Intent intent) {
		SignalStrength signalStrength = SignalStrengthCompat.fromBundle(intent.getExtras());
		int subId = intent.getIntExtra(SubscriptionKeys.subscriptionKey, -1);
		int singleLevel = signalStrength.getLevel();
		// A subId of -1 means the extra was absent. Only the cloud SIM's own subscription changes
		// vsimSingle.
		if (subId != -1) {
			if (subId == vsimSubId) vsimSingle = toSingleLevel(singleLevel);
		}
		logDebug("handleSignalChanged: subId:" + subId + "  vsimSingle:" + vsimSingle + "signalStrength:" + signalStrength);
	}

	private void handleStateUpdate(Intent intent) {
		// A missing extra yields -1. setVsimState stores it before the switch, and the default
		// branch only logs it.
		int state = intent.getIntExtra("widget_cloudsim_state", -1);
		setVsimState(state);
		switch (state) {
		case 1:
			stopTimers();
			optimizing = false;
			lastSwitchTime = 0L;
			goodSignal = false;
			callTipsShown = false;
			vsimRat = -1;
			break;
		case 2:
		// A real state 2 or 5 cancels any pending tips tasks. The fake state 5 sent by the tips
		// sequence keeps them running.
		case 5: {
			vsimRat = -1;
			boolean isFakeState = intent.getBooleanExtra("CLOUDSIM_STATE_FAKE", false);
			if (!isFakeState) {
				goodSignal = false;
				stopTimers();
			}
			break;
		}
		case 3: {
			optimizing = false;
			goodSignal = false;
			// Resolves the cloud SIM's subscription, reads its data network type through the
			// per-subscription getDataNetworkType overload by reflection, and resets vsimSingle to
			// 1 until a signal broadcast updates it.
			int simSlotCloudSim = UserInfo.getInstance().getCloudsimSlot();
			if (simSlotCloudSim != -1) {
				SubscriptionInfo subscriptionInfo = SubscriptionManager.from(mContext).getActiveSubscriptionInfoForSimSlotIndex(simSlotCloudSim);          
				if (subscriptionInfo != null) {
					vsimSubId = subscriptionInfo.getSubscriptionId();
					TelephonyManager manager = (TelephonyManager) ReflectUtil.invokeMethod(
							TelephonyManager.class.getName(), "from", null,
							new Class[]{ Context.class }, new Context[]{ mContext } );
				 	int tech = (Integer) ReflectUtil.invokeMethod(TelephonyManager.class.getName(), "getDataNetworkType",
					 	manager, new Class[]{ int.class }, new Integer[]{ vsimSubId });
					vsimRat = toVsimRat(tech);
					vsimSingle = 1;
				}
				AppLogger.traceMsg("onReceive:   subscriptionInfo：" + subscriptionInfo);
				speedLimited = SimManager.getInstance().isSpeedLimit();
			}
			AppLogger.traceMsg("onReceive: vsimSubId " + vsimSubId + "  cloudsimSlot  " + simSlotCloudSim);
			// The state 3 broadcast from resetStateTask reaches this line, which ends the tips
			// sequence.
			stopTimers();
			break;
		}
		default:
			logDebug("error cloudsim state " + state);
			break;
		}

	}

	private void onCallRestoreChanged(boolean show) {
		callTipsShown = show;
	}

	private void handleSwitchControl(Context context) {
		long tick = SystemClock.elapsedRealtime();
		// The first step is true when fewer than 1,800,000 ms (30 minutes) have passed. Example:
		// with lastSwitchTime 0 the second step makes it false, and the negation makes it true, so
		// switching is allowed.
		Boolean interval = (tick - lastSwitchTime) < (30 * 60 * 1000);
		interval = interval && (lastSwitchTime != 0L);
		interval = (!interval);
		// Example: vsimRat 3 with vsimSingle 2 (3G on a weak signal) qualifies. vsimRat 4 with
		// vsimSingle 1 does not.
		Boolean c2g = (vsimRat == 2) || ((vsimRat == 3 || vsimRat == 4) && vsimSingle == 2);
		AppLogger.traceMsg("ACTION_CONTROL_SWITCH: " + "vsimRat:" + vsimRat + " vsimSingle:" + vsimSingle + "  doSwitch : " + (c2g) + "  currentVsimState: " + vsimState);

		// All three must hold: the network is worth switching, there is no speed limit, and 30
		// minutes have passed since the last switch.
		boolean doSwitch = c2g && (!speedLimited) && interval;
		if (doSwitch) {
			Boolean result = SimManager.getInstance().addConfigFlag(
					"SWITCH_VSIM_MANUAL", Boolean.toString(true));
			// Only a successful request records the time and enters state 5. A failed request
			// leaves everything as it was before the redraw.
			if (result) {
				lastSwitchTime = tick;
				optimizing = true;
				setVsimState(5);
			}
		} else {
			// When no switch is made, the user sees the optimizing tip followed by the good-signal
			// tip instead.
			startGoodTipsTimer();
			Log.i("CloudsimAppWidget23", "startTimerToSeedGoodTips ");
		}
	}

	private void stopTimers() {
		if (handler != null) {
			// Nulling the handler afterwards also makes a running fakeStateTask skip posting
			// resetStateTask.
			handler.removeCallbacks(fakeStateTask);
			handler.removeCallbacks(resetStateTask);
			handler = null;
		}
	}

	private void startGoodTipsTimer() {
		Intent intent = new Intent("com.cloudsim.widget.update.state");
		intent.putExtra("widget_cloudsim_state", 5);
		intent.putExtra("CLOUDSIM_STATE_FAKE", true);
		optimizing = true;
		setVsimState(5);
		// This broadcast comes back through onReceive to case 5 with the fake flag set, so the
		// tasks posted next are not cancelled.
		CloudsimApp.getAppContext().sendBroadcast(intent);
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		// After 8 s, fakeStateTask turns on the good-signal tip.
		handler.postDelayed(fakeStateTask, 8*1000L);
	}

	private void updateWidget() {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(mContext);
		RemoteViews views = buildViews();
		ComponentName componentName = new ComponentName(mContext,
				CloudsimAppWidget.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
		logDebug("updateWidget ids.size:" + appWidgetIds.length);
		// A partial update merges these view changes into every instance of this provider rather
		// than replacing their layouts.
		appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views);
	}

	public CloudsimAppWidget() {
		super();
	}

	private RemoteViews buildViews() {
		final RemoteViews cloudsimView = new RemoteViews(
				mContext.getPackageName(), R.layout.cloudsim_app_widget);

		bindStateColors(cloudsimView);
		bindTips(cloudsimView);
		bindControlVisibility(cloudsimView);
		// Each bind step sets its own views from the shared static state, so the order of these
		// calls does not matter.
		bindClickIntents(cloudsimView);

		return cloudsimView;
	}

	private void bindClickIntents(RemoteViews cloudsimView) {
		cloudsimView.setOnClickPendingIntent(
				R.id.img_widget_cloudsim_control_call, buildControlIntent(
						mContext, R.id.img_widget_cloudsim_control_call));
		cloudsimView.setOnClickPendingIntent(
				R.id.img_widget_cloudsim_control_switch, buildControlIntent(
						mContext, R.id.img_widget_cloudsim_control_switch));
	}

	PendingIntent buildControlIntent(Context context,
			int buttonViewId) {
		final Intent intent = new Intent();
		// Both buttons broadcast back to this provider, each with its own action. onReceive tells
		// them apart by that action.
		if (buttonViewId == R.id.img_widget_cloudsim_control_call) {
			intent.setClass(context, CloudsimAppWidget.class);
			intent.setAction("com.cloudsim.widget.ctrl.call");
		} else if (buttonViewId == R.id.img_widget_cloudsim_control_switch) {
			intent.setClass(context, CloudsimAppWidget.class);
			intent.setAction("com.cloudsim.widget.ctrl.switch");
		}
		return PendingIntent.getBroadcast(context, INDEX_TM_ANY, intent, 0);
	}

	private void bindControlVisibility(RemoteViews cloudsimView) {
		boolean switchShow = false;
		boolean callShow = false;
		// The call-tips button takes precedence. The switch button appears only in state 3 while
		// the call tips are hidden.
		if (callTipsShown) {
			callShow = true;
		} else if (vsimState == 3) {
			// the switch button is only offered once the vsim is ready
			switchShow = true;
		}

		cloudsimView.setViewVisibility(
				R.id.img_widget_cloudsim_control_call, (callShow ? View.VISIBLE
						: View.GONE));
		cloudsimView
				.setViewVisibility(R.id.img_widget_cloudsim_control_switch,
						(switchShow ? View.VISIBLE : View.GONE));
	}

	private void bindTips(RemoteViews cloudsimView) {
		// Example: state 3 with speedLimited true gives flag 1. Unless optimizing is set, the text
		// is then the speed-limit tip.
		int futTipsFlag = (vsimState == 3 && speedLimited) ? 1 : 0;
		int tipsRes = -1;
		if (optimizing) {
			// While optimizing, goodSignal chooses between the optimizing text and the good-signal
			// text.
			tipsRes = goodSignal ? R.string.widget_good_signal_tips : R.string.widget_optimizing;
		} else if (futTipsFlag != 0) {
			tipsRes = R.string.widgets_fut_tips;
		}
		if (tipsRes != -1) {
			cloudsimView.setTextViewText(R.id.tv_widget_cloudsim_tips,
					mContext.getText(tipsRes));
			cloudsimView.setViewVisibility(R.id.tv_widget_cloudsim_tips,
					View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the space of the tips line in the layout.
			cloudsimView.setViewVisibility(R.id.tv_widget_cloudsim_tips,
					View.INVISIBLE);
		}
	}

	private void bindStateColors(RemoteViews cloudsimView) {
		int[] logoTextColorArray = { R.color.clock_widget_net_speed, R.mipmap.widget_cloudsim};
		int[] logoTextColorArray_white = { R.color.clock_white, R.mipmap.widget_cloudsim_white};
		// State 1 uses the white pair. Index 0 is a color resource for the state text, and index 1
		// is the logo image.
		int[] useLogoTextColorArray = ((vsimState == 1) ?
				logoTextColorArray_white : logoTextColorArray);
		logDebug("updateVsimState currentVsimState:" + vsimState);
		cloudsimView.setTextColor(R.id.tv_widget_cloudsim_state,
				mContext.getColor(useLogoTextColorArray[0]));
		cloudsimView.setImageViewResource(R.id.img_widget_cloudsim_logo,
				useLogoTextColorArray[1]);

	}

	private static Runnable fakeStateTask = new Runnable() {
		@Override
		public void run() {
			// Once the state has returned to 1, a pending task does nothing.
			if (vsimState == 1)
				return;
			Intent intent = new Intent("com.cloudsim.widget.update.state");
			intent.putExtra("widget_cloudsim_state", 5);
			intent.putExtra("CLOUDSIM_STATE_FAKE", true);
			// Set before broadcasting, so the redraw that follows the fake state 5 shows the
			// good-signal text.
			goodSignal = true;
			CloudsimApp.getAppContext().sendBroadcast(intent);
			if (handler != null) {
				// Two seconds later, resetStateTask closes the sequence.
				handler.postDelayed(resetStateTask, 2000L);
			}
		}
	};

	private static Runnable resetStateTask = new Runnable() {
		@Override
		public void run() {
			if (vsimState == 1)
				return;
			Intent intent = new Intent("com.cloudsim.widget.update.state");
			// A state 3 broadcast without the fake flag goes through case 3, which clears
			// optimizing and goodSignal and stops the timers.
			intent.putExtra("widget_cloudsim_state", 3);
			goodSignal = false;
			CloudsimApp.getAppContext().sendBroadcast(intent);
		}
	};

	private int toVsimRat(int nwType) {
		int result = -1; // unknown
		// Maps a network type to a class by comparing it with the RadioTechnology codes. Any value
		// not listed stays -1.
		if ( nwType == RadioTechnology.radioTechGprs || nwType == RadioTechnology.radioTechEdge
				|| nwType == RadioTechnology.radioTechGsm || nwType == RadioTechnology.radioTechIs95a
				|| nwType == RadioTechnology.radioTechIs95b || nwType == RadioTechnology.radioTechRtt1x ) {
			result = 2; // 2G
		} else if ( nwType == RadioTechnology.radioTechUmts || nwType == RadioTechnology.radioTechHsdpa
				|| nwType == RadioTechnology.radioTechHsupa || nwType == RadioTechnology.radioTechHspa
				|| nwType == RadioTechnology.radioTechHspap || nwType == RadioTechnology.radioTechEvdo0
				|| nwType == RadioTechnology.radioTechEvdoA || nwType == RadioTechnology.radioTechEvdoB
				|| nwType == RadioTechnology.radioTechEhrpd ) {
			result = 3; // 3G
		} else if ( nwType == RadioTechnology.radioTechLte ) {
			result = 4; // 4G
		} else if ( nwType == RadioTechnology.radioTechIwlan ) {
			// IWLAN is mapped to unknown, so it never counts as 2G, 3G or 4G for the switch check.
			result = -1;
		}
		return result;
	}

	private void logDebug(String msg) {
		AppLogger.traceMsg(msg);
	}

	private int toSingleLevel(int singleLevel) {
        int signalQualityLevel = -1;
        // Great, good and moderate count as usable (1). Poor and none count as weak (2), and only
        // weak marks a 3G or 4G network as worth switching.
        if ( singleLevel == SignalStrengthCompat.SIGNAL_STRENGTH_GREAT
                || singleLevel == SignalStrengthCompat.SIGNAL_STRENGTH_GOOD
                || singleLevel == SignalStrengthCompat.SIGNAL_STRENGTH_MODERATE ) {
            signalQualityLevel = 1;
        } else if ( singleLevel == SignalStrengthCompat.SIGNAL_STRENGTH_POOR
                || singleLevel == SignalStrengthCompat.SIGNAL_STRENGTH_NONE_OR_UNKNOWN ) {
            signalQualityLevel = 2;
        } else {
			signalQualityLevel = -1; // unknown
		}
		return signalQualityLevel;
	}

}
