/*
 * Shows one level of a menu as a Compose screen and handles the actions its view model emits. The
 * view model is built from a shared developer-options holder, the item registry, device info and
 * an optional "menuItemId" argument. Clicks go to the view model, which sends actions on a flow.
 * The fragment collects that flow and maps each action to finishing the activity, moving through
 * the nav host or exiting the app.
 */
package com.dormevan.secretmenu.ui.mainscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.dormevan.secretmenu.R
import com.dormevan.secretmenu.domain.ItemRegistry
import com.dormevan.secretmenu.domain.usecases.impl.DeviceInfo
import com.dormevan.secretmenu.ui.extensions.createComposeView
import com.dormevan.secretmenu.ui.items.exit.ExitActivity
import com.dormevan.secretmenu.ui.mainscreen.compose.MenuSections
import com.dormevan.secretmenu.ui.mainscreen.compose.SecretMenuScreen
import kotlinx.coroutines.launch

internal class SecretMenuFragment : Fragment() {

    internal companion object

    @Suppress("LongMethod")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The factory runs only when no view model exists yet for this fragment, so the arguments
        // are read once per view model.
        val viewModel by viewModels<SecretMenuViewModel> {
            val deviceInfo = DeviceInfo(applicationContext = requireContext().applicationContext)
            // The `!!` throws if the holder has not been set before the view is created.
            SecretMenuViewModel.createFactory(
                showDeveloperOptions = DeveloperOptionsHolder.instance!!.showDeveloperOptions,
                itemRegistry = ItemRegistry.getInstance(),
                getAppVersionInfoUseCase = deviceInfo,
                getAppNameUseCase = deviceInfo.appName,
                menuItemId = arguments?.getString("menuItemId")
            )
        }
        val actionFlow = viewModel.actionFlow
        // Collection is tied to the view's lifecycle, not the fragment's, so it stops when the
        // view is destroyed even if the fragment stays on the back stack.
        val owner = viewLifecycleOwner
        // Actions are only handled while the view is at least started.
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                actionFlow.collect { action ->
                    when (action) {
                        MainScreenAction.CloseSecretMenu -> {
                            // This closes the whole activity, not just the current level.
                            requireActivity().finish()
                        }
                        MainScreenAction.GoBack -> {
                            navController.popBackStack()
                        }
                        is MainScreenAction.OpenCustomItem -> {
                            navController.navigate(
                                R.id.newSecretMenuCustomFragment,
                                bundleOf("customItemId" to action.customItemId)
                            )
                        }
                        is MainScreenAction.OpenMenuItem -> {
                            // The destination gets the same "menuItemId" key that this fragment
                            // reads from its arguments.
                            navController.navigate(
                                R.id.newSecretMenuFragment,
                                bundleOf("menuItemId" to action.menuItemId)
                            )
                        }
                        MainScreenAction.CloseApp -> {
                            // The application context is passed, so the exit does not rely on the
                            // current activity still being alive.
                            ExitActivity.start(
                                requireActivity().application.applicationContext
                            )
                        }
                    }
                }
            }
        }
        return createComposeView {
            // Each new state from the view model recomposes the header and the sections.
            val state by viewModel.uiState.collectAsStateWithLifecycle()
            SecretMenuScreen(
                headerUIState = state.headerUIState,
                onCloseClicked = { viewModel.onCloseClicked() },
                onBackClicked = { viewModel.onBackClicked() }
            ) {
                val sections = state.sections
                MenuSections(sections) { viewModel.onItemClicked(it) }
            }
        }
    }

    /**
     * The lookup happens on every access. The cast fails if no fragment has that id or if it is
     * not a NavHostFragment.
     */
    private val navController: NavController
        get() = (requireActivity().supportFragmentManager.findFragmentById(
            R.id.nav_host_fragment_secret_menu_lib
        ) as NavHostFragment).navController
}
