package com.ironsource.services

import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ServiceRegistryTest {
    private class Clock

    @Test
    fun aServiceRegisteredThroughTheCollectionIsLocatedThroughTheProvider() {
        assertNull(ServiceRegistry.serviceProvider.locator.locate(Clock::class.java))
        val clock = Clock()
        ServiceRegistry.services.registrar.register(Clock::class.java, clock)
        assertSame(clock, ServiceRegistry.serviceProvider.locator.locate(Clock::class.java))
    }
}
