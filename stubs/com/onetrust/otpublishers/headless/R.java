// Stand-in for the OneTrust SDK's resource class (the SDK is not served): the vendor row layout
// and its ids are the app's resources of the same names (src/main/res/layout/ot_vendors_list_item.xml).
package com.onetrust.otpublishers.headless;

public final class R {
    public static final class id {
        public static final int clickableRow = com.brivirel.myclockfref.R.id.clickableRow;
        public static final int legitSwitch = com.brivirel.myclockfref.R.id.legitSwitch;
        public static final int poweredByLogo = com.brivirel.myclockfref.R.id.poweredByLogo;
        public static final int privacyNotice = com.brivirel.myclockfref.R.id.privacyNotice;
        public static final int showMore = com.brivirel.myclockfref.R.id.showMore;
        public static final int switchButton = com.brivirel.myclockfref.R.id.switchButton;
        public static final int vendorName = com.brivirel.myclockfref.R.id.vendorName;
    }

    public static final class layout {
        public static final int ot_vendors_list_item = com.brivirel.myclockfref.R.layout.ot_vendors_list_item;
    }
}
