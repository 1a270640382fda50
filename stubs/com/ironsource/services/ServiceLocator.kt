// Stand-in for the IronSource SDK's service locator types (not served): a registrar that keeps one
// service per type, and a locator that finds it again. ServiceRegistry hands both out.
package com.ironsource.services

/** Finds the service registered for a type. */
interface ServiceLocator {
    /** The service registered for [type], or null when none is. */
    fun <T : Any> locate(type: Class<T>): T?

    /** Registers services by type. */
    interface Registrar {
        /** Registers [service] for [type], replacing an earlier one. */
        fun <T : Any> register(type: Class<T>, service: T)
    }
}

/** Gives the locator. */
interface ServiceProvider {
    val locator: ServiceLocator
}

/** Gives the registrar. */
interface ServiceCollection {
    val registrar: ServiceLocator.Registrar
}

/** Keeps the registered services in a thread-safe map by type. */
class ServiceLocatorImpl : ServiceLocator, ServiceLocator.Registrar {
    private val services = java.util.concurrent.ConcurrentHashMap<Class<*>, Any>()

    override fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    override fun <T : Any> locate(type: Class<T>): T? = services[type]?.let(type::cast)
}
