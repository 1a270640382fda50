package server

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Replacement for Pico's events collector (the maker's server), under the prefix /pico/: the app
 * reaches it by setting its Pico configuration's endpoint to [url]. Pico posts a packet of events,
 * `{"delta", "last_event_timestamp", "events": [...]}`, to `v1/events` (a path of the replacement's
 * own choosing: the app names none) with its API key in the X-Api-Key header. The collector keeps
 * each event and answers `{"delta", "last_event_timestamp"}` of the packet; a packet it can't read
 * is refused with 400, an API key it doesn't know (when [Collector.apiKeys] names any) with 401,
 * both as `{"message", "error_code"}`.
 */
object PicoBackend {
    const val PREFIX = "/pico/"

    /** What one installed collector holds. */
    class Collector {
        /** The API keys accepted; empty accepts any. */
        val apiKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()

        /** The events received, in order, each with the API key it came with. */
        val events: MutableList<Pair<String, JSONObject>> = Collections.synchronizedList(mutableListOf())
    }

    fun install(server: ReplacementServer): Collector {
        val collector = Collector()
        server.route(PREFIX) { exchange ->
            if ("${exchange.requestMethod} ${exchange.requestURI.path}" != "POST ${PREFIX}v1/events") {
                return@route exchange.respond(404, error(404, "No such endpoint"))
            }
            val apiKey = exchange.requestHeaders.getFirst("X-Api-Key").orEmpty()
            if (collector.apiKeys.isNotEmpty() && apiKey !in collector.apiKeys) {
                return@route exchange.respond(401, error(401, "Unknown API key"))
            }
            val packet = runCatching { JSONObject(exchange.bodyText()) }.getOrNull()
            val events = packet?.optJSONArray("events")
            if (packet == null || events == null || !packet.has("delta") || !packet.has("last_event_timestamp")) {
                return@route exchange.respond(400, error(400, "Not an events packet"))
            }
            for (i in 0 until events.length()) collector.events += apiKey to events.getJSONObject(i)
            exchange.respond(
                200,
                JSONObject().put("delta", packet.getInt("delta"))
                    .put("last_event_timestamp", packet.getDouble("last_event_timestamp")).toString(),
            )
        }
        return collector
    }

    /** The URL to put into Pico's endpoint for a server with these routes. */
    fun url(server: ReplacementServer): String = server.url + PREFIX

    private fun error(code: Int, message: String) = JSONObject().put("message", message).put("error_code", code).toString()
}
