package server

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Replacement for the SpiderSense collector (the maker's debug-event server): answers the setup
 * request with the sampling settings that it holds for the app, and keeps the event packets that
 * the app posts. Paths as the app's Retrofit interface builds them.
 */
object SpiderSenseBackend {
    /** An event packet as received: the app id, the should_sample flag and the JSON body. */
    data class Packet(val appId: String, val shouldSample: Boolean, val body: String)

    /** What one installed collector holds. */
    class Collector {
        /** Sampling settings JSON per app id, answered to GET /v1/public/setup/{appId}. */
        val settings: MutableMap<String, String> = ConcurrentHashMap()

        /** Packets posted to /v2/public/apps/{appId}/events, in order. */
        val packets: MutableList<Packet> = Collections.synchronizedList(mutableListOf())
    }

    fun install(server: ReplacementServer): Collector {
        val collector = Collector()
        server.route("/v1/public/setup/") { exchange ->
            val appId = exchange.requestURI.path.removePrefix("/v1/public/setup/")
            val settings = collector.settings[appId]
            when {
                exchange.requestMethod != "GET" -> exchange.respond(405)
                settings == null -> exchange.respond(404, """{"error":"unknown app"}""")
                else -> exchange.respond(200, settings)
            }
        }
        server.route("/v2/public/apps/") { exchange ->
            val parts = exchange.requestURI.path.removePrefix("/v2/public/apps/").split("/")
            if (exchange.requestMethod != "POST" || parts.size != 2 || parts[1] != "events") {
                exchange.respond(404)
                return@route
            }
            val shouldSample = exchange.requestURI.query.orEmpty().split("&")
                .any { it == "should_sample=true" }
            collector.packets += Packet(parts[0], shouldSample, exchange.bodyText())
            exchange.respond(200)
        }
        return collector
    }
}
