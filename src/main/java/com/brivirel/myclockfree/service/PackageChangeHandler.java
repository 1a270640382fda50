/*
 * Handles a package-change string that names this app, compared against "package:" plus its own
 * package name. On a match it zeroes the ads config timestamp, clears the install source, reloads
 * remote config, drops the stored ETag and ensures the widget service runs.
 */
package com.brivirel.myclockfree.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.remote.AppConfigLoader;

public class PackageChangeHandler {
	public static void handlePackageChanged(Context context, String packageName) {
		if (("package:" + context.getPackageName()).equals(packageName)) {
			ClockApplication.findDatabase().updateAdsRcUpdatedTs(0);
			ClockApplication.findDatabase().clearInstallSource();

			AppConfigLoader.load();

			// Reset ETag
			SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(ClockApplication.getAppContext()).edit();
			// Putting a null string through the editor removes the key.
			prefs.putString("ETag", null);
			prefs.apply();

			ServiceManager.Companion.getInstance().ensureWidgetService(context);
		}
	}
}
