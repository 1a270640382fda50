// Stand-in for the Smaato SDK's settings (not served): it only keeps the GPS flag.
package com.smaato.sdk.core;

public class SmaatoSdk {
    private static boolean gpsEnabled;

    public static boolean isGPSEnabled() {
        return gpsEnabled;
    }

    public static void setGPSEnabled(boolean enabled) {
        gpsEnabled = enabled;
    }
}
