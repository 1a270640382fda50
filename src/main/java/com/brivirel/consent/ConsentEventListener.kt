/*
 * Adapts the SDK's event listener so six confirm-style callbacks (banner accept-all and
 * reject-all, preference-center accept-all, reject-all and confirm, vendor confirm) all funnel
 * into the single abstract onConsentUpdated. The other UI and per-item hooks do nothing unless a
 * subclass overrides them, as Consent does for banner show and dismissal.
 */
package com.brivirel.consent

import com.onetrust.otpublishers.headless.Public.OTEventListener
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason

internal abstract class ConsentEventListener : OTEventListener() {
  abstract fun onConsentUpdated()
  override fun onBannerClickedAcceptAll() {
    onConsentUpdated()
  }

  override fun onBannerClickedRejectAll() {
    onConsentUpdated()
  }

  override fun onHideBanner() {

  }

  override fun onHidePreferenceCenter() {

  }

  override fun onHideVendorList() {

  }

  override fun onPreferenceCenterAcceptAll() {
    onConsentUpdated()
  }

  override fun onPreferenceCenterConfirmChoices() {
    onConsentUpdated()
  }

  /**
   * Toggling a single purpose or vendor isn't treated as a save; only the confirm-style callbacks
   * trigger onConsentUpdated.
   */
  override fun onPreferenceCenterPurposeConsentChanged(id: String?, value: Int) {
    // Do nothing
  }

  override fun onPreferenceCenterPurposeLegitimateInterestChanged(
    id: String?,
    value: Int
  ) {
    // Do nothing
  }

  override fun onPreferenceCenterRejectAll() {
    onConsentUpdated()
  }

  override fun onShowPreferenceCenter(reason: OTUIDisplayReason?) {

  }

  override fun onShowVendorList() {

  }

  override fun onVendorConfirmChoices() {

    onConsentUpdated()
  }

  override fun onVendorListVendorConsentChanged(id: String?, value: Int) {
    // Do nothing
  }

  override fun onVendorListVendorLegitimateInterestChanged(id: String?, value: Int) {
    // Do nothing
  }
}
