// Stand-in for Verve HyBid's SDK entry (not served): it keeps the test mode flag and hands out one
// location manager that only records whether updates are wanted.
package net.pubnative.lite.sdk;

import net.pubnative.lite.sdk.location.HyBidLocationManager;

public class HyBid {
    private static final HyBidLocationManager locationManager = new HyBidLocationManager();
    private static boolean testMode;

    public static HyBidLocationManager getLocationManager() {
        return locationManager;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }
}
