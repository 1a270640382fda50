package welvavik.sdkdevkit.android.persistenttransport

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import server.ReplacementServer
import server.respond

class PersistentTransportProviderTest {
    @Test
    fun theSharedClientSendsEachMessageAsARequest() {
        val server = ReplacementServer.start()
        try {
            server.route("/transport/") { it.respond(200) }
            assertSame(PersistentTransportProvider.defaultClient(), PersistentTransportProvider.defaultClient())
            assertNotSame(PersistentTransportProvider.createClient(), PersistentTransportProvider.createClient())

            PersistentTransportProvider.defaultClient().send("${server.url}/transport/event?id=1")
            val deadline = System.currentTimeMillis() + 5_000
            while (server.requests.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertEquals(listOf("GET /transport/event?id=1"), server.requests)
        } finally {
            server.stop()
        }
    }
}
