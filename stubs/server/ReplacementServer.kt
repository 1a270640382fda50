package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Replacement for the maker's servers (settings backend, event collectors, weather and location
 * servers, ad-config server), which can't be had: one small HTTP server on this machine. Each
 * service adds its routes under a path prefix of its own (see the `*Backend.install` functions in
 * this folder); the app reaches it through its URL settings. Tests and the start command start it.
 */
class ReplacementServer private constructor(private val http: HttpServer) {
    /** The base URL of this server, e.g. http://127.0.0.1:43210 (no trailing slash). */
    val url: String = "http://127.0.0.1:${http.address.port}"

    /** Requests received, in order, as "METHOD /path?query", for tests to check what was sent. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** Routes the requests whose path starts with [prefix] to [handler]. */
    fun route(prefix: String, handler: (HttpExchange) -> Unit) {
        http.createContext(prefix) { exchange ->
            requests += "${exchange.requestMethod} ${exchange.requestURI}"
            exchange.use(handler)
        }
    }

    fun stop() = http.stop(0)

    companion object {
        /** Starts a server on a free port of the loopback interface. */
        fun start(): ReplacementServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            http.start()
            return ReplacementServer(http)
        }
    }
}

/** Answers with [status] and [body] (UTF-8) of the given content type. */
fun HttpExchange.respond(status: Int, body: String = "", contentType: String = "application/json") {
    val bytes = body.toByteArray(Charsets.UTF_8)
    responseHeaders.set("Content-Type", contentType)
    sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) responseBody.use { it.write(bytes) }
}

/** The request body as UTF-8 text. */
fun HttpExchange.bodyText(): String = requestBody.readBytes().toString(Charsets.UTF_8)
