package server

import java.security.MessageDigest

/**
 * Replacement for the maker's ad-config server: it keeps each config file that is PUT to
 * `/adconfig/<name>` and answers GET with it, an ETag made from its content, and 304 when the
 * request's If-None-Match already names that ETag. A file never put answers 404.
 */
object AdConfigBackend {
    const val PREFIX = "/adconfig/"

    fun install(server: ReplacementServer) {
        val files = java.util.concurrent.ConcurrentHashMap<String, String>()
        server.route(PREFIX) { exchange ->
            val name = exchange.requestURI.path.removePrefix(PREFIX)
            when (exchange.requestMethod) {
                "PUT", "POST" -> {
                    files[name] = exchange.bodyText()
                    exchange.respond(204)
                }
                "GET" -> {
                    val body = files[name]
                    if (body == null) {
                        exchange.respond(404)
                        return@route
                    }
                    val etag = "\"" + MessageDigest.getInstance("SHA-256")
                        .digest(body.toByteArray()).joinToString("") { "%02x".format(it) }.take(16) + "\""
                    exchange.responseHeaders.set("ETag", etag)
                    if (exchange.requestHeaders.getFirst("If-None-Match") == etag) {
                        exchange.respond(304)
                    } else {
                        exchange.respond(200, body)
                    }
                }
                else -> exchange.respond(405)
            }
        }
    }
}
