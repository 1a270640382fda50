// Stand-in for the text styler of an internal OneTrust-based consent SDK (not served): applies
// the list's text styles to its text views.
package sdk.consent.internal.core.ui.text

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration
import sdk.consent.internal.core.ui.model.FontStyle
import sdk.consent.internal.core.ui.model.TextStyle

object TextViewStyler {
    /** Sets the typeface of the named family; a null or blank name keeps the view's. */
    fun applyFontFamily(view: TextView, fontFamily: String?) {
        if (!fontFamily.isNullOrBlank()) view.typeface = Typeface.create(fontFamily, Typeface.NORMAL)
    }

    /** Sets size and weight; the configuration's typeface, where it has one, replaces the family. */
    fun applyFont(view: TextView, font: FontStyle, otConfiguration: OTConfiguration?) {
        font.textSizeSp?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_SP, it) }
        val typeface = otConfiguration?.typeface ?: view.typeface
        view.setTypeface(typeface, if (font.bold) Typeface.BOLD else Typeface.NORMAL)
    }

    /**
     * Applies [style]: its colour (or [fallbackColor] where the style's does not parse), family and
     * font, capitals when [allCaps], and [paddingDp] of padding on each side.
     */
    fun applyTextStyle(
        view: TextView,
        style: TextStyle,
        otConfiguration: OTConfiguration?,
        fallbackColor: String?,
        allCaps: Boolean,
        paddingDp: Int,
    ) {
        val color = runCatching { Color.parseColor(style.textColor) }.getOrNull()
            ?: fallbackColor?.let(Color::parseColor)
        color?.let(view::setTextColor)
        applyFontFamily(view, style.font.fontFamily)
        applyFont(view, style.font, otConfiguration)
        view.isAllCaps = allCaps
        val padding = (paddingDp * view.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
    }
}
