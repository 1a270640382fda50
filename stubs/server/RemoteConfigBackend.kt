package server

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Stand-in for the Firebase Remote Config backend, which can't be had: under the prefix
 * /remoteconfig/ a GET answers `{"entries": {key: value, ...}}` with the values its owner has
 * published ([publish]), which is what the FirebaseRemoteConfig stand-in fetches.
 *
 * The app reaches it through the system property that FirebaseRemoteConfig reads
 * (`FirebaseRemoteConfig.SERVER_URL_PROPERTY`), set to [url].
 */
object RemoteConfigBackend {
    const val PREFIX = "/remoteconfig/"

    /** The published values, by key. */
    val values = ConcurrentHashMap<String, String>()

    fun publish(key: String, value: String) {
        values[key] = value
    }

    fun install(server: ReplacementServer) {
        server.route(PREFIX) { exchange ->
            if (exchange.requestMethod == "GET") {
                exchange.respond(200, JSONObject().put("entries", JSONObject(values.toMap())).toString())
            } else {
                exchange.respond(405)
            }
        }
    }

    /** The URL to put into the app's setting for a server that has these routes installed. */
    fun url(server: ReplacementServer): String = server.url + PREFIX
}
