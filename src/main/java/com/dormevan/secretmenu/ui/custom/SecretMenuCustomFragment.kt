/*
 * Finds the item whose id is in the fragment's customItemId argument in the shared ItemRegistry
 * and shows it inside the menu's screen frame. Close finishes the host activity, and back pops the
 * navigation stack.
 */
package com.dormevan.secretmenu.ui.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Text
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dormevan.secretmenu.domain.ItemRegistry
import com.dormevan.secretmenu.domain.MenuItemResult
import com.dormevan.secretmenu.ui.extensions.createComposeView
import com.dormevan.secretmenu.ui.mainscreen.compose.SecretMenuScreen
import com.dormevan.secretmenu.ui.mainscreen.states.SecretMenuHeaderUIState

/**
 * Shows the content of the link item named by the argument "customItemId".
 */
internal class SecretMenuCustomFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing argument or an unknown id gives an empty title. Those cases, and any found
        // item that is not a LinkResult, show the not-available text.
        val item = arguments?.getString("customItemId")?.let { ItemRegistry.getInstance().resolve(it) }
        return createComposeView {
            SecretMenuScreen(
                headerUIState = SecretMenuHeaderUIState(item?.title.orEmpty(), shouldShowBackButton = true),
                onCloseClicked = { requireActivity().finish() },
                onBackClicked = { findNavController().popBackStack() },
            ) {
                (item as? MenuItemResult.LinkResult)?.content?.invoke() ?: Text("This item is not available.")
            }
        }
    }
}
