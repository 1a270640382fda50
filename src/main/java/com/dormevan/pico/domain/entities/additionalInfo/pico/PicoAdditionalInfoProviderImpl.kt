/*
 * Builds a PicoAdditionalInfo snapshot by calling six injected suspend lambdas, one per section,
 * and combining their results.
 */
package com.dormevan.pico.domain.entities.additionalInfo.pico

/**
 * An implementation of [PicoAdditionalInfoProvider]
 */
internal class PicoAdditionalInfoProviderImpl constructor(
    private val appProvider: suspend () -> PicoAdditionalInfo.App,
    private val deviceProvider: suspend () -> PicoAdditionalInfo.Device,
    private val installProvider: suspend () -> PicoAdditionalInfo.Install,
    private val monetizationProvider: suspend () -> PicoAdditionalInfo.Monetization,
    private val experimentProvider: suspend () -> PicoAdditionalInfo.Experiment,
    private val idsProvider: suspend () -> PicoAdditionalInfo.UserIds
) : PicoAdditionalInfoProvider {

    /**
     * Every call runs each provider again, so nothing is cached between calls.
     */
    override suspend operator fun invoke(): PicoAdditionalInfo {
        // The providers are awaited one after another, in the order written, not concurrently. An
        // exception from any of them propagates, and no object is built.
        return PicoAdditionalInfo(
            app = appProvider(),
            device = deviceProvider(),
            install = installProvider(),
            monetization = monetizationProvider(),
            experiment = experimentProvider(),
            ids = idsProvider(),
        )
    }
}
