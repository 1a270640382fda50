// Stand-in for the vendor-list models of an internal OneTrust-based consent SDK (not served): a
// vendor row, its consent status, and the styles of the list (colours as "#RRGGBB" strings).
package sdk.consent.internal.core.ui.model

/** The consent state of one vendor. */
enum class VendorStatus { Consent, Legitimate_Interest, No_Choice, Always_Active }

/** One vendor of the list. */
data class VendorItem(val id: String, val name: String, val status: VendorStatus)

/** A font: family name (null keeps the view's), size in sp (null keeps it), and weight. */
class FontStyle(val fontFamily: String? = null, val textSizeSp: Float? = null, val bold: Boolean = false)

/** A text colour and font. */
class TextStyle(val textColor: String, val font: FontStyle = FontStyle())

/** The list's last row; hidden unless enabled. */
class LabelConfig(val enabled: Boolean, val textStyle: TextStyle)

/** The look of the vendor list's rows; showMoreStyle is the colour of the "more" mark. */
class VendorsUiConfig(
    val vendorNameStyle: TextStyle,
    val showMoreStyle: String,
    val privacyNoticeStyle: TextStyle,
    val switchStyle: TextStyle,
    val onText: String,
    val offText: String,
    val switchContentDescription: String? = null,
    val labelConfig: LabelConfig? = null,
)
