/*
 * Maps the location-reporting command onto Smaato's GPS switch, ignoring any other command name.
 */
package com.brivirel.ads.advertiser;

import com.brivirel.ads.OptimizerNetworkWrapper;
import com.smaato.sdk.core.SmaatoSdk;

public class SmaatoWrapper implements OptimizerNetworkWrapper {

    @Override
    public void exec(Object... params) {
        if (params != null && params.length > 0) {
            String methodName = (String) params[0];
            switch (methodName) {
                case CALL_SET_REPORT_LOCATION:
                    // params[1] must be a non-null Boolean, since the cast result is unboxed for
                    // setGpsEnabled.
                    setGpsEnabled((Boolean) params[1]);
                    break;
            }
        }
    }

    public void setGpsEnabled(boolean isEnabled) {
        SmaatoSdk.setGPSEnabled(isEnabled);
    }

}
