// Stand-in for Facebook Audience Network's ad settings (the served 5.8.0 has no data processing
// options): it only keeps the test devices and data processing options it is given.
package com.facebook.ads;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {
    public static final Set<String> testDevices = new LinkedHashSet<>();
    public static String[] dataProcessingOptions = new String[0];
    public static int dataProcessingCountry;
    public static int dataProcessingState;

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = Arrays.copyOf(options, options.length);
        dataProcessingCountry = country;
        dataProcessingState = state;
    }
}
