/*
 * Handles two commands for the HyBid SDK: one switches its test mode on, the other starts or stops
 * location updates depending on params[1]. Other command names and null or empty params are
 * ignored.
 */
package com.brivirel.ads.advertiser;

import com.brivirel.ads.OptimizerNetworkWrapper;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.location.HyBidLocationManager;

/**
 * Forwards calls, addressed by method name, to the Verve HyBid SDK.
 */
public class VerveWrapper implements OptimizerNetworkWrapper {

    @Override
    public void exec(Object... params) {
        if (params != null && params.length > 0) {
            String methodName = (String) params[0];
            switch (methodName) {
                case CALL_ENABLE_TEST_ADS:
                    enableTestMode();
                    break;
                case CALL_SET_REPORT_LOCATION:
                    @SuppressWarnings("ConstantConditions")
                    boolean shouldReportLocation = (boolean) params[1];
                    setLocationReporting(shouldReportLocation);
                    break;
            }
        }
    }

    @SuppressWarnings("deprecation")
    public final void setLocationReporting(boolean shouldReportLocation) {
        final HyBidLocationManager locationManager = HyBid.getLocationManager();
        // When the SDK provides no location manager, the call does nothing.
        if (locationManager == null) {
            return;
        }
        if (shouldReportLocation) {
            locationManager.startLocationUpdates();
        } else {
            locationManager.stopLocationUpdates();
        }
    }

    public final void enableTestMode() {
        // Only enables test mode; no command handled here turns it off.
        HyBid.setTestMode(true);
    }

}
