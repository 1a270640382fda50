// Stand-in for the view bindings of an internal OneTrust-based consent SDK (not served): the views
// of the vendor row layout (src/main/res/layout/ot_vendors_list_item.xml). The compact binding
// uses the same layout, without its second switch.
package sdk.consent.internal.core.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.onetrust.otpublishers.headless.R

/**
 * Binds the vendor row's views by ID, each looked up with requireViewById when the binding is
 * built, so a missing view throws IllegalArgumentException in this stub, unlike generated Android
 * view bindings, which throw NullPointerException.
 */
class VendorItemBinding private constructor(val root: View) {
    val clickableRow: View = root.requireViewById<View>(R.id.clickableRow)
    val vendorName: TextView = root.requireViewById<TextView>(R.id.vendorName)
    val privacyNotice: TextView = root.requireViewById<TextView>(R.id.privacyNotice)
    val showMore: TextView = root.requireViewById<TextView>(R.id.showMore)
    val switchButton: CompoundButton = root.requireViewById<CompoundButton>(R.id.switchButton)
    val legitSwitch: CompoundButton = root.requireViewById<CompoundButton>(R.id.legitSwitch)
    val poweredByLogo: TextView = root.requireViewById<TextView>(R.id.poweredByLogo)

    companion object {
        @JvmStatic
        fun bind(view: View) = VendorItemBinding(view)
    }
}

class VendorItemCompactBinding private constructor(val root: View) {
    val clickableRow: View = root.requireViewById<View>(R.id.clickableRow)
    val vendorName: TextView = root.requireViewById<TextView>(R.id.vendorName)
    val privacyNotice: TextView = root.requireViewById<TextView>(R.id.privacyNotice)
    val showMore: TextView = root.requireViewById<TextView>(R.id.showMore)
    val switchButton: CompoundButton = root.requireViewById<CompoundButton>(R.id.switchButton)
    val poweredByLogo: TextView = root.requireViewById<TextView>(R.id.poweredByLogo)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            VendorItemCompactBinding(inflater.inflate(R.layout.ot_vendors_list_item, parent, false))
                .also { if (attachToParent) parent?.addView(it.root) }
    }
}
