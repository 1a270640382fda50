package com.dormevan.experiments.local

import android.content.Context
import com.dormevan.concierge.Concierge
import com.dormevan.experiments.local.internal.HashSegmenter
import com.dormevan.experiments.local.internal.LocalExperimentsManagerImpl
import com.dormevan.experiments.local.internal.SegmentsRepositoryImpl
import com.dormevan.experiments.local.secretmenu.registerExperimentsItems
import com.dormevan.core.library.SingletonHolder
import com.dormevan.secretmenu.SecretMenu
import kotlinx.coroutines.Dispatchers

/**
 * Defines the contract to interact with local experiments management
 */
public interface LocalExperimentsSource : LocalExperimentStore {

    /**
     * Updates the available segments of local experiments.
     */
    public suspend fun updateSegments(newSegments: Map<LocalExperiment, Int>)

    public companion object {
        // Exposes the factory object so callers reach it as LocalExperimentsSource.factory.
        public val factory: LocalExperimentsFactory = LocalExperimentsFactory
    }

    public object LocalExperimentsFactory : SingletonHolder<LocalExperimentsSource>() {

        /**
         * Creates a [LocalExperimentsSource] manager.
         * If a [secretMenu] is given, the experiments items are registered in it.
         *
         * @param experiments the experiments to include in the session
         */
        public fun create(
            experiments: Iterable<LocalExperiment>,
            concierge: Concierge,
            secretMenu: SecretMenu? = null,
            context: Context
        ): LocalExperimentsSource {
            // Secret menu registration sits inside the getOrCreate block, so it runs only when
            // that block builds a manager.
            return getOrCreate {
                LocalExperimentsManagerImpl(
                    experiments = experiments,
                    segmentsRepository = SegmentsRepositoryImpl(context),
                    segmenter = HashSegmenter(concierge),
                    dispatcher = Dispatchers.Default,
                ).also {
                    // Items are registered against the manager just built, passed in as it.
                    secretMenu?.apply {
                        registerExperimentsItems(
                            secretMenu = this,
                            localExperimentsSource = it
                        )
                    }
                }
            }
        }
    }
}
