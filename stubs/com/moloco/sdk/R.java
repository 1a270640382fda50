// Stand-in for the Moloco SDK's resource class (the SDK is not served): its isTablet flag is the
// app's bool resource of that name (src/main/res/values*/bools_sdk_pieces.xml).
package com.moloco.sdk;

public final class R {
    public static final class bool {
        public static final int isTablet = com.brivirel.myclockfref.R.bool.isTablet;
    }
}
