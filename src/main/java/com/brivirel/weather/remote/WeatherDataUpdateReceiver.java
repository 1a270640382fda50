/*
 * Turns update broadcasts into ACTION_UPDATE work for WeatherDataUpdateService, adding
 * forced-update extras for some triggers and dropping a check when RemoteManager says to skip it.
 */
package com.brivirel.weather.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.weather.config.WeatherLog;

public class WeatherDataUpdateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		WeatherLog.logDebug("WeatherDataUpdateReceiver", "onReceive: " + action);

		Intent serviceIntent = new Intent(context, WeatherDataUpdateService.class);
		// Every enqueued job carries ACTION_UPDATE, whatever broadcast triggered it.
		serviceIntent.setAction(RemoteManager.ACTION_UPDATE);

		// A locale change or an explicit force reschedules updates and marks the job forced with
		// the FORCE category, passed as its enum ordinal; the main-screen trigger does the same
		// with MAIN_SCREEN.
		if ("com.brivirel.myclockfree.action.APP_LOCALE_CHANGED".equals(action) || RemoteManager.ACTION_FORCE.equals(action)) {
			RemoteManager.scheduleUpdate(context);

			serviceIntent.putExtra("update_category", UpdateCategory.FORCE.ordinal());
			serviceIntent.putExtra(RemoteManager.EXTRA_FORCE, true);
		} else if (RemoteManager.ACTION_MAIN_SCREEN.equals(action)) {
			RemoteManager.scheduleUpdate(context);

			serviceIntent.putExtra("update_category", UpdateCategory.MAIN_SCREEN.ordinal());
			serviceIntent.putExtra(RemoteManager.EXTRA_FORCE, true);
		} else if (RemoteManager.ACTION_UPDATE.equals(action) || RemoteManager.ACTION_PERIODIC.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// plain update, no extras
		} else if (RemoteManager.ACTION_CHECK.equals(action) && RemoteManager.shouldSkipCheck(context)) {
			// A skipped check enqueues nothing, while a check that is not skipped, like any
			// unlisted action, falls through as a plain update.
			return;
		}

		WeatherLog.logDebug("WeatherDataUpdateReceiver", "startService");
		WeatherDataUpdateService.enqueue(context, serviceIntent);
	}
}
