// Stand-in for PubMatic OpenWrap's SDK entry (not served): it only keeps the application info.
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.models.POBApplicationInfo;

public class OpenWrapSDK {
    private static POBApplicationInfo applicationInfo;

    public static POBApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public static void setApplicationInfo(POBApplicationInfo info) {
        applicationInfo = info;
    }
}
