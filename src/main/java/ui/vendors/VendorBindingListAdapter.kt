/*
 * Shows a list of vendors as RecyclerView rows, followed by one extra trailing row that holds only
 * a powered-by label. Submitted VendorItem lists are diffed with VendorDiffCallback, and rows use
 * compact item bindings built with an inflater captured when the adapter is attached. Each
 * position is handed to BindingVendorViewHolder.bind with either its vendor or, for the last
 * position, no item and the label flag. Vendor rows report taps through onClick with the vendor
 * id, and switch changes through onToggle with the id and the new checked state. When compact is
 * false the consent switch stays hidden.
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
import sdk.consent.internal.core.databinding.VendorItemCompactBinding
import sdk.consent.internal.core.ui.model.VendorItem
import sdk.consent.internal.core.ui.model.VendorStatus
import sdk.consent.internal.core.ui.model.VendorsUiConfig
import sdk.consent.internal.core.ui.text.TextViewStyler

internal class VendorBindingListAdapter(
    private val config: VendorsUiConfig,
    private val otConfiguration: OTConfiguration?,
    private val compact: Boolean,
    private val onToggle: (String, Boolean) -> Unit,
    private val onClick: (String) -> Unit
) : ListAdapter<VendorItem, VendorBindingListAdapter.BindingVendorViewHolder>(VendorDiffCallback()) {

    /**
     * Set only in onAttachedToRecyclerView, and onCreateViewHolder reads it, so creating a holder
     * before the adapter is attached throws UninitializedPropertyAccessException.
     */
    private lateinit var inflater: LayoutInflater

    /**
     * Reports one more row than the submitted list: with three vendors the count is 4, and
     * position 3 is the label row.
     */
    override fun getItemCount() = super.getItemCount() + 1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        inflater = LayoutInflater.from(recyclerView.context)
    }

    override fun onBindViewHolder(holder: BindingVendorViewHolder, position: Int) {
        // The last position has no list element, so elementAtOrNull yields null there and isLabel
        // is true; every other position gets its vendor and false.
        holder.bind(currentList.elementAtOrNull(position), position == itemCount - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BindingVendorViewHolder(
        VendorItemCompactBinding.inflate(inflater, parent, false),
        config, otConfiguration, compact, onToggle, onClick
    )

    internal class BindingVendorViewHolder(
        private val binding: VendorItemCompactBinding,
        private val config: VendorsUiConfig,
        private val otConfiguration: OTConfiguration?,
        private val compact: Boolean,
        private val onToggle: (String, Boolean) -> Unit,
        private val onClick: (String) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: VendorItem?, isLabel: Boolean) {
            // Visibility is set first for both row kinds because holders are recycled: a holder
            // last used as the label row may be rebound as a vendor row, and the reverse.
            with (binding) {
                clickableRow.isVisible = !isLabel
                privacyNotice.isVisible = !isLabel
                switchButton.isVisible = !isLabel && compact
                poweredByLogo.isVisible = isLabel
            }

            // The label row returns early after styling, and a null item takes the same path. The
            // text is hidden when labelConfig is null or disabled; otherwise it gets the
            // configured colour and font. Color.parseColor throws IllegalArgumentException if
            // textColor cannot be parsed.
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

            binding.showMore.isVisible = true
            binding.vendorName.text = item.name
            // Makes the vendor name the accessibility label of this row's switch.
            binding.vendorName.labelFor = R.id.switchButton

            binding.clickableRow.setOnClickListener(null)
            // The listener captures this item's id, so a recycled row reports the vendor it now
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
            // Restored first because an Always_Active binding disables and dims the switch, and a
            // recycled holder would otherwise keep that state.
            switch.isEnabled = true
            switch.alpha = 1f

            // Consent shows the switch on, and Always_Active shows it on but locked;
            // Legitimate_Interest shows it off. No_Choice hides the switch, and the next bind
            // makes it visible again at its top.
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
                VendorStatus.Always_Active -> {
                    switch.isChecked = true
                    updateSwitchText(true)
                    switch.isEnabled = false
                    switch.alpha = 0.5f
                }
            }

            // Attached only after isChecked is set, so the state set above never reaches onToggle;
            // each user flip calls onToggle, then refreshes the on/off text.
            switch.setOnCheckedChangeListener { _, isChecked ->
                onToggle(item.id, isChecked)
                updateSwitchText(isChecked)
            }

            switch.contentDescription = config.switchContentDescription
        }

        // Restyles the switch with onText when checked and with offText otherwise.
        private fun updateSwitchText(isChecked: Boolean) {
            ViewStyler.applySwitchStyle(
                binding.switchButton, config.switchStyle,
                if (isChecked) config.onText else config.offText
            )
        }
    }
}
