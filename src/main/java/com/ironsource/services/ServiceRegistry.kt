/*
 * Keeps one lazily built registry that exposes a single ServiceLocatorImpl through both the
 * services and serviceProvider views, so anything registered via registrar is visible through
 * locator.
 */
package com.ironsource.services

internal class ServiceRegistry private constructor() : ServiceProvider, ServiceCollection {
    private val registry = ServiceLocatorImpl()

    companion object {
        private val instance by lazy {
            ServiceRegistry()
        }

        @JvmStatic
        val services: ServiceCollection get() = instance

        @JvmStatic
        val serviceProvider: ServiceProvider get() = instance
    }

    override val registrar: ServiceLocator.Registrar get() = registry
    override val locator: ServiceLocator get() = registry
}
