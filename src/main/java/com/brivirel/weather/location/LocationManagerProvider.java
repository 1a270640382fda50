/*
 * Gets device location from the platform LocationManager, preferring GPS over the network provider
 * when the device has GPS and it is switched on. Cached fixes from getLastKnownLocation are
 * filtered by age and ranked with isBetterLocation. Fresh fixes come from a SingleLocationListener
 * run on its own thread with a private Looper, and requestLocation joins that thread. The listener
 * quits its loop on the first fix or on timeout, then unregisters itself.
 */
package com.brivirel.weather.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProvider extends AbstractLocationProvider {
	public Context context;
	public LocationManager locationManager;
	public boolean gpsAvailable;
	
	/**
	 * One-shot listener whose location stays null if no fix arrives before the timeout.
	 */
	public class SingleLocationListener implements Runnable, LocationListener {
        public Location location;
        public Looper looper;
        public long timeoutMs;

        public SingleLocationListener(long timeoutMs) {
            this.timeoutMs = timeoutMs;
        }

        @Override
        public void onLocationChanged(Location location) {
            this.location = location;
            quitLooper();
        }
        
        @Override
        public void onProviderEnabled(String provider) {
	    }

	    @Override
	    public void onProviderDisabled(String provider) {
	    	
	    }

	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {
	    		    	
	    }

        public Location getLocation() {
            return location;
        }

        public final void quitLooper() {
            if (looper != null)
                looper.quit();
        }

        @Override
        public void run() {
            // With both providers off, no request is made and location stays null.
            if (!isGpsEnabled() && !isNetworkEnabled())
                return;

            // requestLocationUpdates without a looper argument and new Handler() both bind to this
            // thread's Looper, so the Looper must be prepared before either call.
            if (Looper.myLooper() == null)
                Looper.prepare();

            looper = Looper.myLooper();

			String provider = isGpsEnabled() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            locationManager.requestLocationUpdates(provider, 0, 0, this);

            final Runnable timer = new Runnable() {
                @Override
                public void run() {
                    SingleLocationListener.this.quitLooper();
                }
            };
            Handler handler = new Handler();
            handler.postDelayed(timer, timeoutMs);

            Looper.loop();
            // This runs after the loop exits, whether a fix or the timer ended it, so the timer
            // and the update registration are both cleared.
            handler.removeCallbacks(timer);

            locationManager.removeUpdates(this);
        }
    }

	public LocationManagerProvider(Context context) {
		this.context = context;
		this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);		
		this.gpsAvailable = this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}
	
	@Override
	public Location requestLocation(long maxAge) {
        // maxAge serves as the listening timeout in milliseconds.
        SingleLocationListener listener = new SingleLocationListener(maxAge);

        // Listen on a separate thread with its own looper and wait for it
        Thread thread = new Thread(listener);
        thread.start();

        try {
            thread.join();
        } catch (InterruptedException e) {
            // Asks the worker's loop to stop and restores the interrupt flag; whatever fix has
            // arrived, possibly none, is returned.
            listener.quitLooper();
            Thread.currentThread().interrupt();
        }

        return listener.getLocation();
	}

	@Override
	public Location getRecentLocation(long maxAge) {
		Location loc1 = (isNetworkEnabled()) ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;		
		Location loc2 = (isGpsEnabled()) ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		
		if (loc1 == null && loc2 == null)
			return null;
		
		// The network fix wins only if it beats the GPS fix and is within maxAge; otherwise the
		// GPS fix is returned if it is within maxAge. Example: a network fix 1 minute old, no GPS
		// fix and a maxAge of 5 minutes gives the network fix, since any fix beats null.
		if (isBetterLocation(loc1, loc2) && !isStale(loc1, maxAge))
			return loc1;

		return (isStale(loc2, maxAge)) ? null : loc2;
	}

	public boolean isBetterLocation(Location location, Location currentBestLocation) {
	    if (currentBestLocation == null)
	        // A new location is always better than no location
	        return true;

	    if (location == null)
	        return false;
	    
	    // Check whether the new location fix is newer or older
	    long timeDelta = location.getTime() - currentBestLocation.getTime();
	    // 10 * 3600 * 1000 ms is ten hours: a fix more than ten hours newer wins outright, and one
	    // more than ten hours older loses before accuracy is weighed.
	    boolean isSignificantlyNewer = timeDelta > 10 * 3600 * 1000L;
	    boolean isSignificantlyOlder = timeDelta < -10 * 3600 * 1000L;
	    boolean isNewer = timeDelta > 0;

	    // If the new location is significantly newer, use it
	    if (isSignificantlyNewer)
	        return true;
	    // If the new location is significantly older, it must be worse
	    else if (isSignificantlyOlder)
	        return false;
	    
	    // Check whether the new location fix is more or less accurate
	    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	    // Accuracy is a radius in metres, so larger is worse. The difference is truncated to int,
	    // so 50.9 against 50.2 gives 0 and counts as equal.
	    boolean isLessAccurate = accuracyDelta > 0;
	    boolean isMoreAccurate = accuracyDelta < 0;
	    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

	    // Check if the old and new location are from the same provider
	    boolean isFromSameProvider = sameProvider(location.getProvider(), currentBestLocation.getProvider());

	    // Determine location quality using a combination of timeliness and accuracy
	    if (isMoreAccurate) {
	        return true;
	    } else if (isNewer && !isLessAccurate) {
	        return true;
	    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	        return true;
	    }
	    return false;
	}		
	
	public boolean isGpsEnabled() {
		// gpsAvailable is checked first, so devices without GPS hardware never query the GPS
		// provider.
		return gpsAvailable && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isNetworkEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** Checks whether two providers are the same */
	public final boolean sameProvider(String provider1, String provider2) {
	    if (provider1 == null)
	      return provider2 == null;
	    return provider1.equals(provider2);
	}	
}
