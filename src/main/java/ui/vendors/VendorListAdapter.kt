/*
 * Shows vendors as RecyclerView rows, followed by one trailing row that carries only a powered-by
 * label. Submitted lists are diffed with VendorDiffCallback, and item views are inflated from
 * ot_vendors_list_item with an inflater captured on attach. VendorViewHolder binds each position
 * with either its vendor or, for the last position, no item and the label flag. Taps on a vendor
 * row call onClick with the vendor id, and switch changes call onToggle with the id and the new
 * checked state.
 */
package ui.vendors

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration
import com.onetrust.otpublishers.headless.R
import sdk.consent.internal.core.common.views.ViewStyler
import sdk.consent.internal.core.databinding.VendorItemBinding
import sdk.consent.internal.core.ui.model.VendorItem
import sdk.consent.internal.core.ui.model.VendorStatus
import sdk.consent.internal.core.ui.model.VendorsUiConfig
import sdk.consent.internal.core.ui.text.TextViewStyler

internal class VendorListAdapter(
        private val config: VendorsUiConfig,
        private val otConfiguration: OTConfiguration?,
        private val onToggle: (String, Boolean) -> Unit,
        private val onClick: (String) -> Unit
) : ListAdapter<VendorItem, VendorListAdapter.VendorViewHolder>(VendorDiffCallback()) {

    /**
     * Assigned in onAttachedToRecyclerView; onCreateViewHolder depends on it, so holders cannot be
     * created before the adapter is attached.
     */
    private lateinit var inflater: LayoutInflater

    /**
     * With an empty list the count is 1, so only the label row appears.
     */
    override fun getItemCount(): Int = currentList.size + 1 // Add one for the label

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        inflater = LayoutInflater.from(recyclerView.context)
    }

    override fun onBindViewHolder(holder: VendorViewHolder, position: Int) {
        // Position itemCount - 1 is past the list, so it binds a null item as the label row.
        holder.bind(currentList.elementAtOrNull(position), position == itemCount - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VendorViewHolder {
        // The layout is inflated first and then wrapped by VendorItemBinding.bind, which needs the
        // views the binding declares to be present in that layout.
        val binding = VendorItemBinding.bind(inflater.inflate(R.layout.ot_vendors_list_item, parent, false))
        return VendorViewHolder(binding, config, otConfiguration, onToggle, onClick)
    }

    class VendorViewHolder(
            private val binding: VendorItemBinding,
            private val config: VendorsUiConfig,
            private val otConfiguration: OTConfiguration?,
            private val onToggle: (String, Boolean) -> Unit,
            private val onClick: (String) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: VendorItem?, isLabel: Boolean) {
            // Recycled holders may switch between label and vendor rows, so every visibility is
            // set on each bind.
            with (binding) {
                clickableRow.isVisible = !isLabel
                privacyNotice.isVisible = !isLabel
                switchButton.isVisible = !isLabel
                legitSwitch.isVisible = !isLabel
                poweredByLogo.isVisible = isLabel
            }

            // A label row, or a row with no item, only styles or hides the powered-by text and
            // stops here. Its colour string must be parsable by Color.parseColor.
            if (isLabel || item == null) {
                val text = binding.poweredByLogo

                with (config.labelConfig) {
                    if (this == null || !enabled) {
                        text.isVisible = false
                    } else {
                        val style = this.textStyle

                        text.setTextColor(Color.parseColor(style.textColor))
                        TextViewStyler.applyFontFamily(text, style.font.fontFamily)
                        TextViewStyler.applyFont(text, style.font, otConfiguration)
                    }
                }
                return
            }

            // On vendor rows the legitSwitch ends hidden, overriding the visibility set above;
            // only switchButton reflects the status.
            binding.legitSwitch.isVisible = false
            binding.vendorName.text = item.name
            binding.vendorName.labelFor = R.id.switchButton

            binding.clickableRow.setOnClickListener(null)
            // Captures this binding's vendor id, so a reused row reports the vendor it currently
            // shows.
            binding.clickableRow.setOnClickListener { onClick(item.id) }

            TextViewStyler.applyTextStyle(binding.vendorName, config.vendorNameStyle, null, null, false, 6)
            ViewStyler.applyStyle(binding.showMore, config.showMoreStyle)
            ViewStyler.applyLabelStyle(binding.privacyNotice, config.privacyNoticeStyle)

            bindSwitch(item)
        }

        private fun bindSwitch(item: VendorItem) {
            val switch = binding.switchButton

            // reset switch listener to avoid feedbacks
            switch.setOnCheckedChangeListener(null)

            // Consent shows the switch on, and Legitimate_Interest shows it off; No_Choice hides
            // it. Other statuses leave isChecked as an earlier binding of this holder set it, and
            // isEnabled and alpha are never changed here.
            when (item.status) {
                VendorStatus.Consent -> {
                    switch.isChecked = true
                    updateSwitchText(true)
                }
                VendorStatus.Legitimate_Interest -> {
                    switch.isChecked = false
                    updateSwitchText(false)
                }
                VendorStatus.No_Choice -> {
                    switch.isVisible = false
                }
                else -> {}
            }

            // Set only after the programmatic state above, so only user flips call onToggle and
            // refresh the switch text.
            switch.setOnCheckedChangeListener { _, isChecked ->
                onToggle(item.id, isChecked)
                updateSwitchText(isChecked)
            }

            switch.contentDescription = config.switchContentDescription
        }

        private fun updateSwitchText(isChecked: Boolean) {
            // Chooses onText or offText from the checked state and applies it with the switch
            // style.
            ViewStyler.applySwitchStyle(
                    binding.switchButton, config.switchStyle,
                    if (isChecked) config.onText else config.offText
            )
        }
    }
}
