package server

import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the weather, forecast and location servers of com.brivirel.weather, which can't
 * be had: the AccuWeather-style location search (autocomplete, search, geoposition, lookup by
 * key), the Foreca-style XML search, the weather-live location search and reverse lookup, the
 * weather-live id lookup and the forecast feed, under the prefix /weather/. It answers from the
 * places and forecasts its owner puts in ([addPlace], [putFeed]), in the shapes the app's parsers
 * read. Weather-live answers are AES/ECB encrypted and Base64 encoded the way the app decrypts
 * them, with the key taken at run time from the app's own code (AesDecryptor); while the app's
 * decoder yields no key, those routes answer 503.
 *
 * The app reaches it through [settingsJson] (for SettingsLoader.loadFromJson) and
 * WeatherApp.forecastApiUrl = [forecastApiUrl].
 */
object WeatherBackend {

    /** A place known to the servers: [key] is its AccuWeather key, [liveId] its weather-live id. */
    class Place(
        val key: String,
        val liveId: String,
        val name: String,
        val country: String,
        val region: String,
        val lat: Double,
        val lng: Double,
        val gmtOffsetHours: Double,
    )

    val places = CopyOnWriteArrayList<Place>()

    /** Forecast feeds (the decrypted JSON, `{"tz":..,"cur":..,"frst":[..]}`) by weather-live id. */
    val feeds = ConcurrentHashMap<String, JSONObject>()

    fun addPlace(place: Place) {
        places += place
    }

    fun putFeed(liveId: String, feed: JSONObject) {
        feeds[liveId] = feed
    }

    fun install(server: ReplacementServer) {
        server.route("/weather/") { exchange -> handle(exchange) }
    }

    fun forecastApiUrl(server: ReplacementServer) = server.url + "/weather/forecast-api"

    /** Endpoint settings, in the app's remote-config shape, that point every location query here. */
    fun settingsJson(server: ReplacementServer): String {
        val accu = server.url + "/weather/accu/locations/v1"
        val live = server.url + "/weather/live/api/location"
        return JSONObject()
            .put("directlocation", JSONObject()
                .put("ACC", "$accu/search.json?q=%query%&apikey=%apiKey%&language=%lang%&details=false")
                .put("FRC", server.url + "/weather/foreca/search.php?q=%query%&lang=%lang%")
                .put("APN", "$live?q=%query%&lang=%lang%&api_key=%api_key%"))
            .put("reverselocation", JSONObject()
                .put("ACC", "$accu/cities/geoposition/search.json?q=%ltd%,%lng%&apikey=%apiKey%&language=%lang%&details=false")
                .put("APN", "$live?ltd=%ltd%&lng=%lng%&lang=%lang%&api_key=%api_key%"))
            .put("locationbyid", JSONObject()
                .put("ACC", "$accu/%query%.json?apikey=%apiKey%&language=%lang%&details=false"))
            .put("locationbyautocomplete", JSONObject()
                .put("ACC", "$accu/cities/autocomplete.json?q=%query%&apikey=%apiKey%&language=%lang%"))
            .toString()
    }

    fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/weather")
        val query = queryOf(exchange)
        when {
            path == "/accu/locations/v1/cities/autocomplete.json" ->
                exchange.respond(200, JSONArray(search(query["q"]).map { accuBasic(it) }).toString())
            path == "/accu/locations/v1/search.json" ->
                exchange.respond(200, JSONArray(search(query["q"]).map { accuDetailed(it) }).toString())
            path == "/accu/locations/v1/cities/geoposition/search.json" -> {
                val (lat, lng) = (query["q"] ?: "").split(",").map { it.toDouble() }
                answerPlace(exchange, nearest(lat, lng)) { accuDetailed(it).toString() }
            }
            path.startsWith("/accu/locations/v1/") && path.endsWith(".json") -> {
                val key = path.removePrefix("/accu/locations/v1/").removeSuffix(".json")
                answerPlace(exchange, places.firstOrNull { it.key == key }) { accuDetailed(it).toString() }
            }
            path == "/foreca/search.php" ->
                exchange.respond(200, forecaXml(search(query["q"])), "text/xml")
            path == "/live/api/location" && query["q"] != null ->
                answerEncrypted(exchange, JSONArray(search(query["q"]).map { live(it) }).toString())
            path == "/live/api/location" ->
                answerPlace(exchange, nearestOf(query)) { live(it).toString() }
            path == "/forecast-api/api/location" ->
                answerPlace(exchange, nearestOf(query)) { JSONObject().put("id", it.liveId).toString() }
            path == "/forecast-api/api/v2/feed" -> {
                val feed = feeds[query["location"]]
                when {
                    exchange.requestHeaders.getFirst("X-Apn-Api-Key").isNullOrEmpty() -> exchange.respond(401)
                    feed == null -> exchange.respond(404)
                    else -> answerEncrypted(exchange, feed.toString())
                }
            }
            else -> exchange.respond(404)
        }
    }

    /** Places whose name starts with the query, ignoring case; an empty query finds none. */
    fun search(q: String?): List<Place> =
        if (q.isNullOrEmpty()) emptyList() else places.filter { it.name.startsWith(q, ignoreCase = true) }

    fun nearest(lat: Double, lng: Double): Place? =
        places.minByOrNull { (it.lat - lat) * (it.lat - lat) + (it.lng - lng) * (it.lng - lng) }

    fun nearestOf(query: Map<String, String>): Place? =
        nearest(query.getValue("ltd").toDouble(), query.getValue("lng").toDouble())

    fun accuBasic(p: Place) = JSONObject()
        .put("Key", p.key).put("Type", "City").put("LocalizedName", p.name)
        .put("Country", JSONObject().put("LocalizedName", p.country))
        .put("AdministrativeArea", JSONObject().put("LocalizedName", p.region))

    fun accuDetailed(p: Place) = accuBasic(p).put("EnglishName", p.name)
        .put("GeoPosition", JSONObject().put("Latitude", p.lat).put("Longitude", p.lng))
        .put("TimeZone", JSONObject().put("GmtOffset", p.gmtOffsetHours))

    fun live(p: Place) = JSONObject()
        .put("id", p.liveId).put("city", p.name).put("country", p.country).put("region", p.region)
        .put("ltd", p.lat).put("lng", p.lng)

    fun forecaXml(found: List<Place>) = buildString {
        append("<xml><searchresults>")
        for (p in found) {
            append("<loc name=\"").append(xmlEscape(p.name)).append("\" country=\"").append(xmlEscape(p.country))
                .append("\" adm1=\"").append(xmlEscape(p.region)).append("\" lat=\"").append(p.lat)
                .append("\" lon=\"").append(p.lng).append("\"/>")
        }
        append("</searchresults></xml>")
    }

    fun xmlEscape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")

    fun answerPlace(exchange: HttpExchange, place: Place?, body: (Place) -> String) {
        if (place == null) exchange.respond(404) else if (isEncrypted(exchange)) answerEncrypted(exchange, body(place))
        else exchange.respond(200, body(place))
    }

    fun isEncrypted(exchange: HttpExchange) = !exchange.requestURI.path.startsWith("/weather/accu/")

    /** Answers the text AES-encrypted under the app's key, Base64 encoded, with a Date header. */
    fun answerEncrypted(exchange: HttpExchange, plainText: String) {
        val key = appKey() ?: return exchange.respond(503, "the app's own decoder yields no key", "text/plain")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        exchange.responseHeaders.set("Date", httpDate(Date()))
        exchange.respond(200, Base64.getEncoder().encodeToString(cipher.doFinal(plainText.toByteArray())), "text/plain")
    }

    /** The AES key as the app itself obtains it (AesDecryptor.secretKey), or null when it can't. */
    fun appKey(): ByteArray? = runCatching {
        Base64.getMimeDecoder().decode(com.brivirel.weather.remote.AesDecryptor.secretKey)
    }.getOrNull()

    fun httpDate(date: Date): String = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(date)

    fun queryOf(exchange: HttpExchange): Map<String, String> =
        (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            val parts = it.split("=", limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }
}
