/*
 * Adds an Oracle folder to the developers' secret menu with three entries: a gift-code screen, a
 * delete-user action and a backend-override screen. The sub items are tied to the folder only by
 * naming FOLDER_ID as their parent. The two screens are the composables GiftCode and
 * BackendOverride, built by the lambdas of their link items. GiftCode calls redeem, which
 * refreshes the kept response after a success, as the delete action does.
 */
package com.dormevan.oracle.secretmenu

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dormevan.core.functional.Result
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.OracleBackendOverride
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.StringIds
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.secretmenu.requests.deleteSecretUser
import com.dormevan.oracle.secretmenu.requests.redeemGiftCode
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.domain.MenuItemResult
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch

/**
 * The developers' Oracle folder of the secret menu: redeeming a gift code, deleting the user at the
 * backend, and the backend override (a URL used instead of the configured one). After a request
 * that changes the user, the kept response is refreshed from the backend.
 */
internal object OracleSecretMenu {
    /**
     * The folder's own id and the parentId of every sub item; changing it in one place alone
     * leaves the items outside the folder.
     */
    private const val FOLDER_ID = "oracle"

    /**
     * Registers the folder first, then its three sub items under it.
     */
    fun register(
        secretMenu: SecretMenu,
        context: Context,
        service: OracleService,
        oracle: OracleResponseRepository,
    ) {
        secretMenu.registerPlacement(
            SecretMenu.Audience.DEVELOPER,
            MenuItemResult.FolderResult(title = "Oracle", emoji = "\uD83D\uDD2E", id = FOLDER_ID),
        )
        // A link item: the menu shows the GiftCode screen built by the lambda.
        secretMenu.registerSubItem(
            parentId = FOLDER_ID,
            id = "oracle_gift_code",
            menuItem = MenuItemResult.LinkResult(title = context.getString(StringIds.redeem_gift_code_item)) {
                GiftCode(service, oracle)
            },
        )
        secretMenu.registerSubItem(
            parentId = FOLDER_ID,
            id = "oracle_delete_user",
            menuItem = MenuItemResult.ActionResult(title = "Delete user") {
                // Refreshes only after a successful delete, with the same arguments as redeem
                // uses. The action answers NOTHING whether the delete worked or not.
                if (service.deleteSecretUser() is Result.Success) oracle.tryRefresh(1, REFRESH_TIMEOUT)
                MenuItemResult.ActionResult.ActionType.NOTHING
            },
        )
        secretMenu.registerSubItem(
            parentId = FOLDER_ID,
            id = "oracle_backend_override",
            menuItem = MenuItemResult.LinkResult(title = "Backend override") {
                // The override store is taken from the context each time the screen is built, and
                // the service's config gives the URL shown as the one used without an override.
                BackendOverride(OracleBackendOverride.getInstance(context), service.config)
            },
        )
    }

    /**
     * Redeems [code] and gives the text to show: the backend's gift-code error (codes 820 to 823),
     * or the generic error for any other failure.
     */
    suspend fun redeem(
        context: Context,
        service: OracleService,
        oracle: OracleResponseRepository,
        code: String,
    ): String = when (val result = service.redeemGiftCode(code)) {
        is Result.Success -> {
            // Refreshes the kept response before giving the success text, so the user's new state
            // is asked for right after the redeem.
            oracle.tryRefresh(1, REFRESH_TIMEOUT)
            "Gift code redeemed"
        }
        is Result.Failure -> context.getString(errorText(result.error))
    }

    /**
     * Only an HttpError whose body carries one of the codes 820 to 823 gets its own text. For
     * example, an HttpError with errorCode 821 gives redeem_gift_code_error_821, while any other
     * kind of NetworkError, or an HttpError without a body or code, gives generic_error.
     */
    private fun errorText(error: NetworkError<ErrorResponse>): Int =
        when ((error as? NetworkError.HttpError)?.errorBody?.errorCode) {
            820 -> StringIds.redeem_gift_code_error_820
            821 -> StringIds.redeem_gift_code_error_821
            822 -> StringIds.redeem_gift_code_error_822
            823 -> StringIds.redeem_gift_code_error_823
            else -> StringIds.generic_error
        }

    /**
     * The timeout of both refreshes: ten seconds.
     */
    private val REFRESH_TIMEOUT = 10.seconds
}

@Composable
private fun GiftCode(service: OracleService, oracle: OracleResponseRepository) {
    val context = LocalContext.current
    // The scope of this composable: a redeem still running is cancelled when the screen leaves the
    // composition.
    val scope = rememberCoroutineScope()
    var code by remember { mutableStateOf("") }
    // The text of the last redeem, or null before any redeem and after Cancel.
    var message by remember { mutableStateOf<String?>(null) }
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(StringIds.redeem_gift_code))
        Text(stringResource(StringIds.redeem_gift_code_message), Modifier.padding(vertical = 8.dp))
        TextField(value = code, onValueChange = { code = it }, label = { Text(stringResource(StringIds.gift_code)) })
        Row(Modifier.padding(vertical = 8.dp)) {
            // Cancel clears the typed code and the last message. It does not stop a redeem already
            // launched.
            Button(onClick = { code = ""; message = null }) { Text(stringResource(StringIds.cancel)) }
            Spacer(Modifier.width(8.dp))
            // Redeems the code as typed at the click and shows the text that redeem returns once
            // the call finishes.
            Button(onClick = { scope.launch { message = OracleSecretMenu.redeem(context, service, oracle, code) } }) {
                Text(stringResource(StringIds.redeem))
            }
        }
        message?.let { Text(it) }
    }
}

@Composable
private fun BackendOverride(store: OracleBackendOverride, config: OracleService.OracleConfig) {
    val scope = rememberCoroutineScope()
    // Null until the store's flow gives its first value, so the field starts empty.
    val current by store.overrideUrlFlow().collectAsState(initial = null)
    // Keyed on current: whenever the stored override changes, for example after Save or Remove,
    // the field is reset to it and unsaved edits are dropped.
    var url by remember(current) { mutableStateOf(current.orEmpty()) }
    Column(Modifier.padding(16.dp)) {
        // Shows the config's own override when it has one, else its base URL.
        Text("Without an override: ${config.overrideUrl ?: config.baseUrl}")
        TextField(value = url, onValueChange = { url = it }, label = { Text("Backend URL") })
        Row(Modifier.padding(vertical = 8.dp)) {
            // Stores the text exactly as typed.
            Button(onClick = { scope.launch { store.setOverrideUrl(url) } }) { Text("Save") }
            Spacer(Modifier.width(8.dp))
            // Clears the override. The flow then gives null, and the field resets to empty.
            Button(onClick = { scope.launch { store.setOverrideUrl(null) } }) { Text("Remove") }
        }
    }
}
