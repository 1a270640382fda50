// Stand-in for the view styler of an internal OneTrust-based consent SDK (not served): colours the
// vendor row's "more" mark, privacy notice and switch.
package sdk.consent.internal.core.common.views

import android.graphics.Color
import android.widget.CompoundButton
import android.widget.TextView
import sdk.consent.internal.core.ui.model.TextStyle
import sdk.consent.internal.core.ui.text.TextViewStyler

object ViewStyler {
    /** Gives the "more" mark the colour [color]. */
    fun applyStyle(view: TextView, color: String) {
        view.setTextColor(Color.parseColor(color))
    }

    /** Styles a label text. */
    fun applyLabelStyle(view: TextView, style: TextStyle) {
        view.setTextColor(Color.parseColor(style.textColor))
        TextViewStyler.applyFontFamily(view, style.font.fontFamily)
    }

    /** Shows [text] on the switch in the style's colour. */
    fun applySwitchStyle(view: CompoundButton, style: TextStyle, text: String) {
        view.text = text
        view.setTextColor(Color.parseColor(style.textColor))
    }
}
