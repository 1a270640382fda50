/*
 * Accepts every exec call and ignores it, doing nothing with params.
 */
package com.brivirel.ads.advertiser;

import com.brivirel.ads.OptimizerNetworkWrapper;

public class MolocoWrapper implements OptimizerNetworkWrapper {

    @Override
    public void exec(Object... params) {

    }

}
