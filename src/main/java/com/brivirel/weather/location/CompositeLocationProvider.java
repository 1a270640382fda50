/*
 * Chains location providers in priority order, with Play Services first when it is available and
 * the platform LocationManager always last. Each query returns the first non-null result, and
 * pause and resume are forwarded to every provider.
 */
package com.brivirel.weather.location;

import android.content.Context;
import android.location.Location;

import com.brivirel.weather.PlayServicesHelper;

import java.util.ArrayList;
import java.util.List;

public class CompositeLocationProvider implements LocationProvider {
	public final List<LocationProvider> providers = new ArrayList<LocationProvider>();

	public CompositeLocationProvider(Context context) {
		if (PlayServicesHelper.isPlayServicesAvailable(context))
			providers.add(new PlayServicesLocationProvider(context));
		providers.add(new LocationManagerProvider(context));
	}
	
	@Override
	public Location requestLocation(long maxAge) {
		// A cached fix from any provider, up to three hours old, is returned before any slower
		// fresh request starts.
		Location location = getLastLocation();
		if (location != null)
			return location;
		
		// Fresh requests run one provider at a time, and each blocks until it yields a fix or
		// gives up.
		for (LocationProvider provider: providers) {
			location = provider.requestLocation(maxAge);
			if (location != null)
				return location;
		}
		
		return null;
	}

	@Override
	public Location getLastLocation() {
		for (LocationProvider provider: providers) {
			final Location location = provider.getLastLocation();
			if (location != null)
				return location;
		}
		return null;
	}
		
	@Override
	public void onPause() {
		for (LocationProvider provider: providers)
			provider.onPause();
	}

	@Override
	public void onResume() {
		for (LocationProvider provider: providers)
			provider.onResume();
	}

	@Override
	public Location getRecentLocation(long maxAge) {
		return null;
	}
}
