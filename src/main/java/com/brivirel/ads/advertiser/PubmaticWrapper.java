/*
 * Configures the OpenWrap SDK's application info once, taking its store URL from a string passed
 * through exec under the init command.
 */
package com.brivirel.ads.advertiser;

import com.brivirel.ads.OptimizerLog;
import com.brivirel.ads.OptimizerNetworkWrapper;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class PubmaticWrapper implements OptimizerNetworkWrapper {

    private static final String TAG = "PubmaticWrapper";

    @Override
    public void exec(Object... params) {
        if (params != null && params.length > 0) {
            String method = (String) params[0];
            switch (method) {
                case CALL_INIT:
                    initialize((String) params[1]);
                    break;
            }
        }
    }

    public final void initialize(String profileUrl) {
        // Once application info is set, later calls return without replacing it.
        if (OpenWrapSDK.getApplicationInfo() != null) {
            return;
        }

        POBApplicationInfo config = new POBApplicationInfo();
        try {
            config.setStoreURL(new URL(profileUrl));
        } catch (MalformedURLException e) {
            OptimizerLog.logTrace(TAG, e.toString());
        }
        OpenWrapSDK.setApplicationInfo(config);
        OptimizerLog.logVerbose(TAG, "Pubmatic initialized with url: " + profileUrl);
    }

}
