/*
 * Builds its view as a ComposeView that shows the help screen, passing it the legal and customer
 * support services plus a fixed support email and consent form address. The two services are
 * resolved lazily from Koin on first access, which happens when the composable content runs.
 */
package com.brivirel.myclockfree.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.dormevan.customersupport.CustomerSupport
import com.dormevan.legal.Legal
import org.koin.android.ext.android.inject

class MyAlarmHelpFragment : BaseFragment() {

    private val legalService : Legal by inject()
    private val customerSupportService : CustomerSupport by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                MyAlarmHelpScreen(
                    legal = legalService,
                    customerSupport = customerSupportService,
                    helpEmail = "support@alarm-help.example",
                    consentVendor = "https://privacyportal.onetrust.com/webform/YOUR_ORGANIZATION_ID/YOUR_WEBFORM_ID"
                )
            }
        }
    }

    companion object
}
