/*
 * Opens the app's launch activity when the clock activity is not resumed, the stored flag says the
 * activity did not finish normally, and the battery is charging. Before launching, it cancels
 * alarm notifications. The launch intent carries extras marking a start from USB connect and a
 * deep-link source.
 */
package com.brivirel.myclockfree.service;

import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.notification.AlarmNotifier;
import com.brivirel.myclockfree.utils.BatteryUtils;
import com.safedk.android.utils.Logger;

public class UsbConnectHelper {

	public Context context;

	public UsbConnectHelper(Context context) {
		this.context = context;
	}

	public void showUsbConnectNotification() {
		if (!ClockActivity.activityResumed && !ClockApplication.findDatabase().isActivityNormalFinish() && BatteryUtils.isCharging()) {

			AlarmNotifier aNotifier = new AlarmNotifier(context.getApplicationContext());
			aNotifier.cancelAlarmNotifications();

			if (context != null) {
				// getLaunchIntentForPackage can return null, and then no activity starts.
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				if (intent != null) {
					intent.putExtra("intent_extra_start_from_usb_connect", true);
					intent.putExtra("deep_link_source", true);
					safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
				}
			}
		}
	}

	/**
	 * Logs a fixed message, then starts the activity; a null intent returns before starting
	 * anything.
	 */
	public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
		context.startActivity(intent);
	}
}
