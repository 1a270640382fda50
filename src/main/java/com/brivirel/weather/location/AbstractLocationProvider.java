/*
 * Base for location providers: a fix counts as stale when null or older than maxAge, and the last
 * location is any recent fix under three hours old.
 */
package com.brivirel.weather.location;

import android.location.Location;

public abstract class AbstractLocationProvider implements LocationProvider {
	public boolean isStale(Location l, long maxAge) {
		return (l == null || (System.currentTimeMillis() - l.getTime() > maxAge));
	}
	
	@Override
	public Location getLastLocation() {
		return getRecentLocation(3 * 3600 * 1000L);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
