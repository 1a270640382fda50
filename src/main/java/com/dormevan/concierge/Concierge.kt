/*
 * Declares the public identifier service and a factory that assembles its implementation. create
 * builds internal, external and custom id managers from the config and the Context. It gives the
 * initializer and ConciergeImpl the same internal and external managers and one
 * "concierge"-prefixed logger. It attaches the secret menu when one is given, then starts the
 * initializer before returning the instance. Callers query ids through the suspend methods, which
 * report failures as ConciergeError inside Result.
 */
package com.dormevan.concierge

import android.content.Context
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.internal.ConciergeImpl
import com.dormevan.concierge.domain.internal.ConciergeInitializer
import com.dormevan.concierge.domain.managers.CustomIdManager
import com.dormevan.concierge.domain.managers.ExternalIdManager
import com.dormevan.concierge.domain.managers.InternalIdManager
import com.dormevan.concierge.domain.providers.CustomIdProvider
import com.dormevan.concierge.ui.secretmenu.setUpConciergeSecretMenu
import com.dormevan.core.functional.Result
import com.dormevan.core.library.SingletonHolder
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.extensions.withPrefixCategory

interface Concierge {

    interface ConciergeConfig {
        val identifiers: Map<Id.Type, String>

        /**
         * Defaults to true. It is passed onward as a function reference, so an override is
         * consulted each time a manager calls it, not once at creation.
         */
        fun isUserAtLeast13(): Boolean = true
    }

    companion object : SingletonHolder<Concierge>() {
        fun create(
            config: ConciergeConfig,
            context: Context,
            secretMenu: SecretMenu?,
            spiderSense: SpiderSenseApi,
        ): Concierge {
            // The block's last expression, concierge, is the value handed to getOrCreate.
            return getOrCreate {
                val internalIdManager =
                    InternalIdManager.createManager(context, config.identifiers)

                // The same identifiers map serves as the internal manager's ids and as mockedIds
                // here.
                val externalIdManager = ExternalIdManager.createManager(
                    context = context,
                    mockedIds = config.identifiers,
                    isUserAtLeast13 = config::isUserAtLeast13,
                )

                val customIdManager = CustomIdManager.createManager()
                val loggerWithPrefix = spiderSense.withPrefixCategory("concierge")
                val initializer =
                    ConciergeInitializer(
                        internalIdManager = internalIdManager,
                        externalIdManager = externalIdManager,
                        logger = loggerWithPrefix,
                        isUserAtLeast13 = config::isUserAtLeast13,
                    )
                val concierge = ConciergeImpl(
                    internalIdManager,
                    externalIdManager,
                    customIdManager,
                    loggerWithPrefix,
                )

                // Menu setup comes before initializer.start(), so the menu is attached to the
                // instance before initialization begins.
                secretMenu?.let {
                    secretMenu.setUpConciergeSecretMenu(concierge, context)
                }

                initializer.start()
                concierge
            }
        }
    }

    suspend fun getKnownIds(): Set<Id>

    /**
     * An external id may be absent, so a success carries a nullable id, unlike getInternalId.
     */
    suspend fun getExternalId(idType: Id.Predefined.External.ExternalIdType): Result<ConciergeError, Id.Predefined.External?>

    suspend fun getInternalId(idType: Id.Predefined.Internal.InternalIdType): Result<ConciergeError, Id.Predefined.Internal>

    suspend fun reset(): Result<ConciergeError, Unit>

    fun registerProvider(customIdProvider: CustomIdProvider)

    suspend fun getCustomId(name: String): Result<ConciergeError, Id.CustomId?>
}
