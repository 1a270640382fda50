// Stand-in for the "renlarix" ad SDK's privacy settings (the SDK is not served). Like the other
// consent stand-ins it answers "no consent needed": user data may be sent and every vendor is
// enabled, unless the data limit is set.
package com.renlarix.sdk.privacy

object PrivacyCenter {
    /** Whether the SDK may not send user data. */
    @Volatile
    var isSdkLimitedToSendUserData: Boolean = false

    /** Whether [vendorPartner] may receive user data. */
    fun isVendorEnabled(vendorPartner: String): Boolean = true
}
