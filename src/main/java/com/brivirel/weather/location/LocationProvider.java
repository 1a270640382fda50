package com.brivirel.weather.location;

import android.location.Location;

/**
 * Location Provider 
 *
 */
public interface LocationProvider {
	/* 
	 * Quickly get a recent location or retrieve a fresh one 
	 */
	public Location requestLocation(long maxAge);
	
	/*
	 * Get location not older than maxAge
	 */
	public Location getRecentLocation(long maxAge);
	
	/*
	 * Get last location saved
	 */
	public Location getLastLocation();
	
	public void onPause();
	public void onResume();		
}
