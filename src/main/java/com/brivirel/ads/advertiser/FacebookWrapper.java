/*
 * Routes string-named commands to Facebook ad settings. One command registers this device's hash
 * as a test device; the other applies data-processing options according to the current consent
 * state.
 */
package com.brivirel.ads.advertiser;

import android.content.Context;

import com.brivirel.ads.OptimizerConsentManager;
import com.brivirel.ads.OptimizerNetworkWrapper;
import com.facebook.ads.AdSettings;

/**
 * Forwards calls, addressed by method name, to the Facebook Audience Network SDK.
 */
public class FacebookWrapper implements OptimizerNetworkWrapper {

    @Override
    public void exec(Object... params) {
        if (params != null && params.length > 0) {
            // params[0] must be a non-null String naming the command; any other name matches no
            // case and is ignored.
            String methodName = (String) params[0];
            switch (methodName) {
                case CALL_ENABLE_TEST_ADS:
                    @SuppressWarnings("ConstantConditions")
                    Context context = (Context) params[1];
                    AdSettings.addTestDevice(AttributionIdUtil.getDeviceIdHash(context));
                    break;
                case CALL_UPDATE_CONSENT:
                    applyDataProcessingOptions();
                    break;
            }
        }
    }

    public final void applyDataProcessingOptions() {
        // With consent, an empty option list is set. Without consent, a single option is set
        // together with two zero arguments.
        if (OptimizerConsentManager.canCollectInformation()) {
            AdSettings.setDataProcessingOptions(new String[]{});
        } else {
            AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);
        }
    }

}
