package server

import com.sun.net.httpserver.HttpExchange
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

/**
 * Replacement for the settings backend behind Oracle (the maker's server), under the prefix
 * /oracle/: the app reaches it by setting its Oracle configuration's overrideUrl (or baseUrl) to
 * [url]. Requests as the Oracle library builds them: endpoints relative to that URL, the user named
 * by the X-User-Id header, the body signed in X-Sesame-Signature (checked when [Backend.signingKey]
 * is set). Every answer about the user is `{"settings": ..., "me": ...}`: the settings its owner
 * published, with the user's experiment segments, and the user's state as kept here.
 *
 * - GET v2/users/me: the settings and user state; an ETag, and 304 to a matching If-None-Match.
 * - POST v2/users/gift_code/redeem `{"code"}`: a published gift code gives the user an active
 *   subscription to its product; an unknown code is refused with error 820, a used one with 821.
 * - POST v2/users/legal `{"privacy_policy": {"version"}, "terms_of_service": {"version"}}`.
 * - POST v2/users/purchases `{"purchases": [{"productId", "purchaseToken", ...}]}`: a billing
 *   stand-in, it verifies no purchase; each is answered `{"product_id", "error_code": 840}`.
 * - DELETE v2/secret/users, v2/secret/terms_of_service, v2/secret/privacy_notice: forget the user's
 *   state, or the user's acceptance.
 * - GET v2/secret/experiments[?all=true]: the published experiments (running ones only, unless all).
 * - POST v2/secret/segments `{"segments": {name: index}}`, DELETE
 *   v2/secret/exclude-from-segmentation: set or drop the user's segments.
 */
object OracleBackend {
    const val PREFIX = "/oracle/"

    /** The error code of a purchase that the backend did not verify. */
    const val PURCHASE_NOT_VERIFIED = 840

    /** What one installed backend holds. */
    class Backend {
        /** The app's settings as a JSON object, as its owner publishes them. */
        @Volatile
        var settings: JSONObject = JSONObject()

        /** The experiments as the backend describes them (name, segments, status, is_compatible). */
        @Volatile
        var experiments: JSONArray = JSONArray()

        /** The key the request bodies are signed with; null accepts any request. */
        @Volatile
        var signingKey: String? = null

        /** The gift codes that can be redeemed, with the product each gives. */
        val giftCodes: MutableMap<String, String> = ConcurrentHashMap()

        /** Each user's state ("me"), by user id. */
        val users: MutableMap<String, JSONObject> = ConcurrentHashMap()

        /** Each user's experiment segments, by user id. */
        val segments: MutableMap<String, JSONObject> = ConcurrentHashMap()

        private val redeemed: MutableSet<String> = ConcurrentHashMap.newKeySet()

        fun user(id: String): JSONObject = users.getOrPut(id) { JSONObject() }

        fun response(userId: String): String = JSONObject()
            .put("settings", JSONObject(settings.toString()).put("__experiments__", segments[userId] ?: JSONObject()))
            .put("me", user(userId))
            .toString()

        fun redeem(userId: String, code: String): Int? {
            val product = giftCodes[code] ?: return 820
            if (!redeemed.add(code)) return 821
            val subscriptions = user(userId).optJSONArray("active_subscriptions") ?: JSONArray()
            val subscription = JSONObject().put("id", product).put("vendor", "gift_code")
                .put("timestamp", System.currentTimeMillis() / 1000)
            user(userId).put("active_subscriptions", subscriptions.put(subscription))
            return null
        }
    }

    fun install(server: ReplacementServer): Backend {
        val backend = Backend()
        server.route(PREFIX) { exchange -> handle(backend, exchange) }
        return backend
    }

    /** The URL to put into the app's Oracle configuration for a server with these routes. */
    fun url(server: ReplacementServer): String = server.url + PREFIX

    private fun handle(backend: Backend, exchange: HttpExchange) {
        val body = exchange.bodyText()
        val key = backend.signingKey
        if (key != null && exchange.requestHeaders.getFirst("X-Sesame-Signature") != sign(key, body)) {
            return exchange.error(401, 401, "The request is not signed with the app's key")
        }
        val userId = exchange.requestHeaders.getFirst("X-User-Id") ?: "anonymous"
        val path = exchange.requestURI.path.removePrefix(PREFIX)
        when ("${exchange.requestMethod} $path") {
            "GET v2/users/me" -> {
                val answer = backend.response(userId)
                val tag = "\"" + MessageDigest.getInstance("SHA-256").digest(answer.toByteArray())
                    .joinToString("") { "%02x".format(it) } + "\""
                exchange.responseHeaders.set("ETag", tag)
                if (exchange.requestHeaders.getFirst("If-None-Match") == tag) exchange.respond(304)
                else exchange.respond(200, answer)
            }
            "POST v2/users/gift_code/redeem" -> {
                val code = runCatching { JSONObject(body).getString("code") }.getOrNull()
                    ?: return exchange.error(400, 400, "No gift code")
                when (val refused = backend.redeem(userId, code)) {
                    null -> exchange.respond(200, backend.response(userId))
                    else -> exchange.error(if (refused == 820) 404 else 409, refused, "Gift code refused")
                }
            }
            "POST v2/users/legal" -> {
                val legal = runCatching { JSONObject(body) }.getOrNull()
                    ?: return exchange.error(400, 400, "No legal versions")
                val user = backend.user(userId)
                legal.optJSONObject("privacy_policy")?.optString("version")?.let {
                    user.put("privacy_notice", (user.optJSONObject("privacy_notice") ?: JSONObject()).put("last_acknowledged_version", it))
                }
                legal.optJSONObject("terms_of_service")?.optString("version")?.let {
                    user.put("terms_of_service", JSONObject().put("last_accepted_version", it))
                }
                exchange.respond(200, backend.response(userId))
            }
            "POST v2/users/purchases" -> {
                val purchases = runCatching { JSONObject(body).getJSONArray("purchases") }.getOrNull()
                    ?: return exchange.error(400, 400, "No purchases")
                val transactions = JSONArray()
                for (i in 0 until purchases.length()) {
                    val productId = purchases.getJSONObject(i).optString("productId")
                    transactions.put(JSONObject().put("product_id", productId).put("error_code", PURCHASE_NOT_VERIFIED))
                }
                exchange.respond(200, JSONObject().put("transactions", transactions).toString())
            }
            "DELETE v2/secret/users" -> {
                backend.users.remove(userId)
                backend.segments.remove(userId)
                exchange.respond(200, backend.response(userId))
            }
            "DELETE v2/secret/terms_of_service" -> {
                backend.user(userId).remove("terms_of_service")
                exchange.respond(200, backend.response(userId))
            }
            "DELETE v2/secret/privacy_notice" -> {
                backend.user(userId).remove("privacy_notice")
                exchange.respond(200, backend.response(userId))
            }
            "GET v2/secret/experiments" -> {
                val all = exchange.requestURI.query.orEmpty().split("&").contains("all=true")
                val shown = JSONArray()
                for (i in 0 until backend.experiments.length()) {
                    val experiment = backend.experiments.getJSONObject(i)
                    if (all || experiment.optString("status") == "running") shown.put(experiment)
                }
                exchange.respond(200, shown.toString())
            }
            "POST v2/secret/segments" -> {
                val sent = runCatching { JSONObject(body).getJSONObject("segments") }.getOrNull()
                    ?: return exchange.error(400, 400, "No segments")
                val kept = backend.segments.getOrPut(userId) { JSONObject() }
                sent.keys().forEach { kept.put(it, sent.getInt(it)) }
                exchange.respond(200, backend.response(userId))
            }
            "DELETE v2/secret/exclude-from-segmentation" -> {
                backend.segments[userId] = JSONObject()
                exchange.respond(200, backend.response(userId))
            }
            else -> exchange.error(404, 404, "No such endpoint")
        }
    }

    private fun HttpExchange.error(status: Int, code: Int, message: String) =
        respond(status, JSONObject().put("error_code", code).put("message", message).put("is_app_error", status < 500).toString())

    private fun sign(key: String, body: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        return mac.doFinal(body.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
