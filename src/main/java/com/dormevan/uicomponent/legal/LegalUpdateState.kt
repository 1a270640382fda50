/*
 * Models the pane's two phases: waiting for update data, then showing it.
 */
package com.dormevan.uicomponent.legal

internal sealed class LegalUpdateState {
    data class Content(
        val legalUpdate: LegalConsent
    ) : LegalUpdateState()
    data object Loading : LegalUpdateState()
}
