// Stand-in for the OneTrust consent SDK's UI event listener (see OTPublishersHeadlessSDK); the
// stand-in shows no UI, so it sends none of these events.
package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;

public abstract class OTEventListener {

    public abstract void onShowBanner(OTUIDisplayReason reason);

    public abstract void onHideBanner();

    public abstract void onBannerClickedAcceptAll();

    public abstract void onBannerClickedRejectAll();

    public abstract void onShowPreferenceCenter(OTUIDisplayReason reason);

    public abstract void onHidePreferenceCenter();

    public abstract void onPreferenceCenterAcceptAll();

    public abstract void onPreferenceCenterRejectAll();

    public abstract void onPreferenceCenterConfirmChoices();

    public abstract void onPreferenceCenterPurposeConsentChanged(String id, int value);

    public abstract void onPreferenceCenterPurposeLegitimateInterestChanged(String id, int value);

    public abstract void onShowVendorList();

    public abstract void onHideVendorList();

    public abstract void onVendorConfirmChoices();

    public abstract void onVendorListVendorConsentChanged(String id, int value);

    public abstract void onVendorListVendorLegitimateInterestChanged(String id, int value);

    public abstract void allSDKViewsDismissed(String viewName);
}
