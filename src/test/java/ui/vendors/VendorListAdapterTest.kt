package ui.vendors

import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.consent.internal.core.databinding.VendorItemBinding
import sdk.consent.internal.core.ui.model.LabelConfig
import sdk.consent.internal.core.ui.model.TextStyle
import sdk.consent.internal.core.ui.model.VendorItem
import sdk.consent.internal.core.ui.model.VendorStatus
import sdk.consent.internal.core.ui.model.VendorsUiConfig

@RunWith(RobolectricTestRunner::class)
class VendorListAdapterTest {
    private val context = RuntimeEnvironment.getApplication()
    private val style = TextStyle("#202020")
    private val config = VendorsUiConfig(style, "#606060", style, style, "On", "Off", "Consent", LabelConfig(true, style))

    private fun show(adapter: RecyclerView.Adapter<*>) = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
    }

    private fun RecyclerView.row(position: Int): VendorItemBinding {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 4000)
        return VendorItemBinding.bind(getChildAt(position))
    }

    private fun <T> ListAdapter<T, *>.submitAndWait(items: List<T>) {
        var done = false
        submitList(items) { done = true }
        val deadline = System.currentTimeMillis() + 5_000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(done)
    }

    @Test
    fun vendorRowsAreBoundAndDiffedAndTheLastRowIsTheLabel() {
        val toggles = mutableListOf<Pair<String, Boolean>>()
        val clicks = mutableListOf<String>()
        val adapter = VendorListAdapter(config, null, { id, on -> toggles += id to on }, { clicks += it })
        val list = show(adapter)
        adapter.submitAndWait(listOf(VendorItem("a", "Alpha", VendorStatus.Consent), VendorItem("b", "Beta", VendorStatus.Legitimate_Interest)))

        assertEquals(3, adapter.itemCount)
        assertEquals("Alpha", list.row(0).vendorName.text)
        assertTrue(list.row(0).switchButton.isChecked)
        assertEquals("Off", list.row(1).switchButton.text)
        assertTrue(list.row(2).poweredByLogo.isVisible)
        assertFalse(list.row(2).clickableRow.isVisible)

        list.row(1).switchButton.isChecked = true
        list.row(0).clickableRow.performClick()
        assertEquals(listOf("b" to true), toggles)
        assertEquals(listOf("a"), clicks)

        adapter.submitAndWait(listOf(VendorItem("a", "Alpha", VendorStatus.Consent), VendorItem("b", "Beta", VendorStatus.No_Choice)))
        assertFalse(list.row(1).switchButton.isVisible)
        assertEquals(listOf("b" to true), toggles)
    }

    @Test
    fun compactRowsShowSwitchesOnlyWhenCompactAndLockAlwaysActiveVendors() {
        val items = listOf(VendorItem("a", "Alpha", VendorStatus.Always_Active))
        val compact = VendorBindingListAdapter(config, null, true, { _, _ -> }, {})
        val compactList = show(compact)
        compact.submitAndWait(items)
        assertTrue(compactList.row(0).switchButton.isChecked)
        assertFalse(compactList.row(0).switchButton.isEnabled)

        val plain = VendorBindingListAdapter(config, null, false, { _, _ -> }, {})
        val plainList = show(plain)
        plain.submitAndWait(items)
        assertFalse(plainList.row(0).switchButton.isVisible)
    }
}
