// Stand-in for the OneTrust consent SDK (com.onetrust.cmp:native-sdk, which no registry here
// serves): a plain stand-in that answers "no consent UI needed". Only the members that
// com.brivirel.consent calls.
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

/**
 * Consent SDK stand-in: it loads no consent configuration, so it has no purpose groups, never
 * needs to show its banner and shows no UI.
 */
public class OTPublishersHeadlessSDK {

    public OTPublishersHeadlessSDK(Context context) {
    }

    /** The stand-in shows no UI, so it sends no UI events to the listener. */
    public void addEventListener(OTEventListener listener) {
    }

    /**
     * Succeeds at once when a storage location and a domain id are given; fails with code 400
     * when either is missing or blank.
     */
    public void startSDK(String storageLocation, String domainIdentifier, String languageCode,
                         OTSdkParams params, OTCallback callback) {
        if (storageLocation == null || storageLocation.trim().isEmpty()) {
            callback.onFailure(new OTResponse(400, "Storage location is empty"));
        } else if (domainIdentifier == null || domainIdentifier.trim().isEmpty()) {
            callback.onFailure(new OTResponse(400, "Domain identifier is empty"));
        } else {
            callback.onSuccess(new OTResponse(200, "No consent UI needed (" + languageCode + ")"));
        }
    }

    /** No consent UI is needed, so the banner never has to be shown. */
    public boolean shouldShowBanner() {
        return false;
    }

    /** No purpose groups are configured: every group is unknown (-1). */
    public int getConsentStatusForGroupId(String groupId) {
        return -1;
    }

    /** There are no purpose groups whose choice could be stored. */
    public void saveConsent(String interactionType) {
    }

    /** No consent UI is needed: nothing is shown. */
    public void showBannerUI(AppCompatActivity activity) {
    }

    /** No consent UI is needed: nothing is shown. */
    public void setupUI(AppCompatActivity activity, int uiType) {
    }
}
