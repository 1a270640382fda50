/*
 * Tells DiffUtil how to match and compare VendorItem entries when a new vendor list is submitted.
 */
package ui.vendors

import androidx.recyclerview.widget.DiffUtil
import sdk.consent.internal.core.ui.model.VendorItem

internal class VendorDiffCallback : DiffUtil.ItemCallback<VendorItem>() {
    override fun areItemsTheSame(oldItem: VendorItem, newItem: VendorItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: VendorItem, newItem: VendorItem): Boolean {
        // Only name and status count as content, so a row with the same id is rebound only when
        // one of these two changes.
        return oldItem.name == newItem.name && oldItem.status == newItem.status
    }
}
