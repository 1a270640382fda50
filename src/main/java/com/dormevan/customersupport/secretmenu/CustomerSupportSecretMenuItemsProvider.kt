package com.dormevan.customersupport.secretmenu

import android.content.Context
import com.dormevan.customersupport.CustomerSupport
import com.dormevan.customersupport.CustomerSupportStrings
import com.dormevan.customersupport.models.EmailTargets
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.domain.MenuItemResult

/**
 * Registers the menu items "Send Privacy Request" to the provided [SecretMenu].
 * The "Send Privacy Request" item when pressed will either open the customers inbore if the e-mail is provided in `customerEmailProvider` or otherwise
 * will just open a template with the information to fill in.
 *
 * @param context the context that will be used to open the activity
 * @param customerSupport the instance of [CustomerSupport] that will be used to open the inbox or the template
 * @param privacyRequestEmailProvider the action used to provide the email targets using a coroutine
 * @param customerEmailProvider the action used to provide the e-mail using a coroutine
 *
 * The strings contained inside [CustomerSupportStrings] will be used for the rendering of the items
 */
public fun SecretMenu.registerCustomerSupportItems(
    context: Context,
    customerSupport: CustomerSupport,
    privacyRequestEmailProvider: suspend () -> EmailTargets,
    customerEmailProvider: suspend () -> String
    ) {

    // Placed for the public audience. Both branches return CLOSE_SECRET_MENU, but if a provider
    // throws, the action ends before that return.
    registerPlacement(
        audience = SecretMenu.Audience.PUBLIC,
        MenuItemResult.ActionResult(
            context.getString(CustomerSupportStrings.privacy_request_title),
            "✉️",
            action = {
                val email = customerEmailProvider()
                if (!email.isNullOrBlank()) {
                    // A non-blank customer e-mail goes to openPageInBrowserAsync, and the e-mail
                    // targets are never requested on this path.
                    customerSupport.openPageInBrowserAsync(
                        context,
                        email
                    )
                } else {
                    // Targets are fetched only when the customer e-mail is blank, so this provider
                    // runs only on the fallback path.
                    val emailTargets = privacyRequestEmailProvider()
                    // The single TO address is wrapped in a one-item list. The CC list is passed
                    // through unchanged.
                    customerSupport.openSupportEmailAsync(
                        context,
                        listOf(emailTargets.privacyRequestEmail),
                        emailTargets.privacyRequestEmailCC,
                        context.getString(CustomerSupportStrings.privacy_request_email_message),
                        context.getString(CustomerSupportStrings.privacy_request_title),
                    )
                }

                return@ActionResult MenuItemResult.ActionResult.ActionType.CLOSE_SECRET_MENU
            }
        )
    )
}
