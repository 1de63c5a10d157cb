// Stand-in for the app's backend (a server that can't be had): a small HTTP server on localhost that
// answers the paths the app calls, from its in-memory state and its data files.
package stubs.backend

import com.squareup.moshi.JsonDataException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One request as the server saw it. */
data class Recorded(val method: String, val path: String, val query: Map<String, String>, val body: String, val authorization: String?)

class Backend(private val clock: () -> Long = System::currentTimeMillis) {

    private class Call(val method: String, val path: String, val query: Map<String, String>, val body: String, val authorization: String?) {
        val json: JsonMap by lazy { Json.parse(body).obj() }
    }

    private class Reply(val status: Int, val body: String, val contentType: String = "application/json; charset=utf-8")

    private class Failure(val path: String, val status: Int, val message: String?)

    private class Grant(val username: String, var expiresAt: Long)

    private val catalog = Catalog()
    private val places = Places(catalog)
    private val pages = Pages(catalog)
    private val config = dataJson("config.json").obj()
    private val versionConfig = config["app"].obj()["client"].obj()["1"].obj()

    /** Served in the config; the data file's values until a test changes them. */
    @Volatile var androidMinVersion: Int = versionConfig["androidMinVersion"].int()!!
    @Volatile var androidRecommendVersion: Int = versionConfig["androidRecommendVersion"].int()!!

    private val lock = Any()
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val recorded = mutableListOf<Recorded>()
    private val failures = mutableListOf<Failure>()

    // In-memory state; guarded by lock.
    private val revisions = dataJson("revisions.json").obj().mapValuesTo(LinkedHashMap()) { (_, r) ->
        intArrayOf(r.obj()["Revision"].int()!!, r.obj()["LastUpdate"].int()!!)
    }
    private val enrolled = LinkedHashMap<String, String>()
    private val grants = HashMap<String, Grant>()
    private val refreshTokens = HashMap<String, String>()
    private val deviceStore = LinkedHashMap<Int, MutableMap<String, Any?>>()
    private val sessionStore = LinkedHashMap<Int, JsonMap>()
    private val orderStore = LinkedHashMap<Int, Order>()
    private val feedbackStore = mutableListOf<JsonMap>()
    private val driverFeedbackStore = LinkedHashMap<Int, JsonMap>()

    fun start(): Backend = apply {
        synchronized(lock) {
            check(server == null) { "already started" }
            val pool = Executors.newCachedThreadPool { Thread(it, "backend-standin").apply { isDaemon = true } }
            server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                createContext("/") { handle(it) }
                this.executor = pool
                start()
            }
            executor = pool
        }
    }

    val url: String get() = "http://localhost:${server?.address?.port ?: error("Backend not started")}"

    fun stop() {
        val (running, pool) = synchronized(lock) { (server to executor).also { server = null; executor = null } }
        running?.stop(0)
        pool?.shutdownNow()
    }

    // Knobs for tests.

    fun failNext(path: String, status: Int = 500, errorMessage: String? = null) = synchronized(lock) { failures += Failure(path, status, errorMessage) }

    fun expireTokens() = synchronized(lock) { grants.values.forEach { it.expiresAt = Long.MIN_VALUE } }

    fun bumpRevision(item: String) = synchronized(lock) {
        val revision = revisions[item] ?: throw IllegalArgumentException("no data revision $item; known: ${revisions.keys}")
        revision[0]++
        revision[1] = nowSeconds()
    }

    // State for tests to read (copies).

    val requests: List<Recorded> get() = synchronized(lock) { recorded.toList() }
    /** Each order exactly as clientorder serves it now (keys with no value left out). */
    val orders: Map<Int, JsonMap> get() = synchronized(lock) { orderStore.mapValues { Json.parse(Json.write(it.value.render(clock(), catalog))).obj() } }
    val devices: Map<Int, JsonMap> get() = synchronized(lock) { deviceStore.mapValues { it.value.toMap() } }
    val sessions: Map<Int, JsonMap> get() = synchronized(lock) { sessionStore.toMap() }
    val feedbacks: List<JsonMap> get() = synchronized(lock) { feedbackStore.toList() }
    val driverFeedbacks: Map<Int, JsonMap> get() = synchronized(lock) { driverFeedbackStore.toMap() }
    /** Username -> password of every anonymous enrolment. */
    val enrolments: Map<String, String> get() = synchronized(lock) { enrolled.toMap() }

    // HTTP.

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val uri = exchange.requestURI
            val call = Call(
                exchange.requestMethod.uppercase(), uri.path, parseQuery(uri.rawQuery),
                String(exchange.requestBody.readBytes(), Charsets.UTF_8), exchange.requestHeaders.getFirst("Authorization"),
            )
            synchronized(lock) {
                recorded += Recorded(call.method, call.path, call.query, call.body, call.authorization)
                val failure = failures.firstOrNull { call.path.endsWith(it.path) }?.also { failures.remove(it) }
                when {
                    failure?.message != null -> error(failure.status, failure.message)
                    failure != null -> Reply(failure.status, "")
                    else -> try {
                        respond(call)
                    } catch (e: JsonDataException) {
                        error(400, "Malformed JSON body: ${e.message}")
                    } catch (e: IOException) {
                        error(400, "Malformed JSON body: ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            error(500, e.toString())
        }
        val bytes = reply.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
    }

    private fun json(value: Any?, status: Int = 200) = Reply(status, Json.write(value))
    private fun error(status: Int, message: String) = json(mapOf("ErrorCode" to status, "ErrorMessage" to message), status)
    private fun success(ok: Boolean) = json(mapOf("Success" to ok))
    private val notFound get() = error(404, "Not found")

    private fun nowSeconds() = (clock() / 1000).toInt()

    private fun respond(c: Call): Reply {
        val p = c.path
        if (c.method == "GET") when {
            p == "/config-prod-evo.json" -> return json(served(config))
            p == "/en/special_news/trafficnews.xml" -> return Reply(200, pages.trafficXml, "text/xml; charset=utf-8")
            p.startsWith("/pages/") && p.endsWith(".html") -> {
                val page = p.removePrefix("/pages/").removeSuffix(".html")
                return pages.html(page.substringBefore('-'), page.substringAfter('-', "en"))?.let { Reply(200, it, "text/html; charset=utf-8") } ?: notFound
            }
        }
        if (!p.startsWith("/api/")) return notFound
        val endpoint = p.removePrefix("/api")
        val handler = routes["${c.method} $endpoint"]
            ?: return if (routes.keys.any { it.endsWith(" $endpoint") }) error(405, "Method not allowed") else notFound
        if (endpoint !in openEndpoints && grantOf(c) == null) return error(401, "Unauthorized")
        if (endpoint.startsWith("/r2/client") && endpoint != "/r2/clientsession" && sessionOf(c) == null) return error(530, "Unknown client session")
        return handler(c)
    }

    /** The config with {host} replaced by this server's url and the version knobs applied. */
    private fun served(config: JsonMap): JsonMap {
        fun fill(value: Any?): Any? = when (value) {
            is String -> value.replace("{host}", url)
            is Map<*, *> -> value.entries.associate { it.key as String to fill(it.value) }
            is List<*> -> value.map(::fill)
            else -> value
        }
        val filled = fill(config).obj()
        val app = filled["app"].obj()
        val client = app["client"].obj()
        val version = client["1"].obj() + mapOf("androidMinVersion" to androidMinVersion, "androidRecommendVersion" to androidRecommendVersion)
        return filled + ("app" to app + ("client" to client + ("1" to version)))
    }

    private val openEndpoints = setOf("/r2/time", "/r2/anonymousenrollment", "/r2/auth", "/r2/authrefresh")

    private infix fun String.answers(handler: (Call) -> Reply) = this to handler

    private val routes: Map<String, (Call) -> Reply> = mapOf(
        "GET /r2/time" answers { json(mapOf("UtcTime" to nowSeconds(), "TimeZoneOffset" to 8)) },
        "POST /r2/anonymousenrollment" answers this::enrol,
        "POST /r2/auth" answers this::auth,
        "POST /r2/authrefresh" answers this::refresh,
        "POST /r2/mobiledevice" answers this::registerDevice,
        "PUT /r2/mobiledevice" answers this::updateDevice,
        "POST /r2/clientsession" answers this::openSession,
        "GET /r2/datarevision" answers {
            json(revisions.map { (item, r) -> mapOf("Item" to item, "Revision" to r[0], "LastUpdate" to r[1]) })
        },
        "GET /r2/districtlist" answers { json(catalog.areas) },
        "GET /r2/servicelist" answers { json(catalog.serviceGroups) },
        "GET /r2/roadlist" answers { json(catalog.roadList) },
        "GET /r2/enumtranslate" answers { json(catalog.translations) },
        "GET /r2/vehicleinformation" answers { json(catalog.vehicleInfo) },
        "GET /r2/clientvehicletype" answers { json(catalog.fares.keys.toList()) },
        "POST /r2/clientenquiryroute" answers this::enquireRoute,
        "POST /r2/clientenquiryprice" answers this::enquirePrice,
        "POST /r2/clientorder" answers this::createOrder,
        "GET /r2/clientorder" answers this::getOrders,
        "GET /r2/clientmyorder" answers this::myOrders,
        "GET /r2/clientorderfulfillment" answers { c -> orderOf(c)?.let { json(it.fulfillment(clock(), catalog.drivers.size)) } ?: error(530, "Unknown order") },
        "GET /r2/clientordertracking" answers { c -> orderOf(c)?.let { json(it.tracking(clock())) } ?: error(530, "Unknown order") },
        "PUT /r2/clientordercancel" answers this::cancelOrder,
        "POST /r2/clientorderfeedback" answers this::rateOrder,
        "POST /client/feedback" answers this::appFeedback,
        "GET /place/autocomplete/json" answers { c -> json(places.autocomplete(c.query["input"], c.query["language"], c.query["components"])) },
        "GET /geocode/json" answers { c -> json(places.geocode(c.query["latlng"], c.query["language"])) },
        "GET /place/details/json" answers { c -> json(places.details(c.query["place_id"], c.query["language"])) },
    )

    // Authentication. Signatures are not checked: the app's secrets are placeholders.

    private fun secret(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun grantOf(c: Call): Grant? =
        c.authorization?.removePrefix("Bearer ")?.let { grants[it] }?.takeIf { it.expiresAt > clock() }

    private fun sessionOf(c: Call): JsonMap? = sessionStore[(c.query["ClientSessionId"] ?: c.json["ClientSessionId"]).int()]

    private fun enrol(c: Call): Reply {
        val username = "guest-${secret(6)}"
        val password = secret(12)
        enrolled[username] = password
        return json(mapOf("Username" to username, "Password" to password, "IsActive" to true))
    }

    private fun auth(c: Call): Reply {
        val username = c.json["Username"].str()
        if (c.json["Role"] != "Guest" || username == null || enrolled[username] != c.json["Password"]) {
            return error(530, "Invalid username or password")
        }
        return json(issue(username))
    }

    /** A refresh token stays valid and may be used again: the app may refresh from several requests at once. */
    private fun refresh(c: Call): Reply =
        refreshTokens[c.json["RefreshToken"].str()]?.let { json(issue(it)) } ?: error(401, "Unknown refresh token")

    private fun issue(username: String): JsonMap {
        val token = secret(16)
        val refreshToken = secret(16)
        grants[token] = Grant(username, clock() + TOKEN_LIFETIME_SECONDS * 1000L)
        refreshTokens[refreshToken] = username
        return mapOf("Token" to token, "RefreshToken" to refreshToken, "ExpireIn" to TOKEN_LIFETIME_SECONDS)
    }

    // Devices and sessions.

    private fun registerDevice(c: Call): Reply {
        val unique = c.json["UniqueDeviceId"].str()?.takeIf { it.isNotBlank() } ?: return error(530, "UniqueDeviceId is required")
        val device = deviceStore.values.firstOrNull { it["UniqueDeviceId"] == unique }
            ?: mutableMapOf<String, Any?>("MobileDevice_Id" to deviceStore.size + 1, "UniqueDeviceId" to unique).also { deviceStore[deviceStore.size + 1] = it }
        device["DeviceType"] = c.json["DeviceType"]
        device["AppIdentifier"] = c.json["AppIdentifier"]
        device["Username"] = grantOf(c)?.username
        return json(mapOf("MobileDevice_Id" to device["MobileDevice_Id"]))
    }

    private fun updateDevice(c: Call): Reply {
        val device = deviceStore[c.json["MobileDeviceId"].int()] ?: return error(530, "Unknown mobile device")
        device["PushToken"] = c.json["NewPushToken"].str() ?: return error(530, "NewPushToken is required")
        return success(true)
    }

    private fun openSession(c: Call): Reply {
        val deviceId = c.json["MobileDeviceId"].int()
        if (deviceId !in deviceStore) return error(530, "Unknown mobile device")
        val id = sessionStore.size + 1
        sessionStore[id] = mapOf("SessionId" to id, "MobileDeviceId" to deviceId, "Username" to grantOf(c)?.username, "CreateDate" to nowSeconds())
        return json(mapOf("SessionId" to id))
    }

    // Orders.

    private fun deviceOf(c: Call) = sessionOf(c)!!["MobileDeviceId"].int()!!

    private fun orderOf(c: Call, id: Any? = c.query["OrderId"] ?: c.json["OrderId"]): Order? =
        orderStore[id.int()]?.takeIf { it.deviceId == deviceOf(c) }

    private fun enquireRoute(c: Call): Reply {
        val from = catalog.districts[c.json["Origin"].int()]
        val to = catalog.districts[c.json["Destination"].int()]
        return json(mapOf("Routes" to if (from == null || to == null) emptyList() else catalog.routesBetween(from, to)))
    }

    private fun enquirePrice(c: Call): Reply = try {
        val quote = catalog.quote(c.json, clock() / 1000)
        json(mapOf("Success" to true, "Amount" to quote.amount, "Charges" to quote.charges, "PricelistRemarks" to quote.remarks))
    } catch (r: Rejected) {
        json(mapOf("Success" to false, "FailReason" to r.reason, "FailMessage" to catalog.failMessage("ClientEnquiryPriceFailReason", r)))
    }

    private fun createOrder(c: Call): Reply {
        val quote = try {
            catalog.quote(c.json, clock() / 1000)
        } catch (r: Rejected) {
            return json(mapOf("Success" to false, "FailReason" to r.reason, "FailMessage" to catalog.failMessage("ClientOrderFailReason", r)))
        }
        val username = grantOf(c)?.username
        val business = c.json["CustomerBusinessName"].str()?.takeIf { it.isNotBlank() }
        val customer = mapOf(
            "Customer_Id" to ((enrolled.keys.indexOf(username) + 1).takeIf { it > 0 } ?: deviceOf(c)),
            "Type" to if (business != null) "Corporate" else "Personal",
            "Name" to c.json["CustomerName"].str(), "BusinessName" to business, "PhoneNumber" to c.json["CustomerPhoneNumber"].str(),
        )
        val id = orderStore.size + 1
        orderStore[id] = Order(id, deviceOf(c), clock(), c.json, quote, customer)
        return json(mapOf("Success" to true, "OrderId" to id))
    }

    private fun getOrders(c: Call): Reply {
        val ids = c.query["OrderIds"].orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
        return json(ids.mapNotNull { orderOf(c, it)?.render(clock(), catalog) })
    }

    private fun myOrders(c: Call): Reply {
        val now = clock()
        val mine = orderStore.values.filter { it.deviceId == deviceOf(c) }.sortedByDescending { it.id }
        val (open, closed) = mine.partition { it.status(now) !in setOf("Cancelled", "Completed") }
        return json(mapOf("Inprogress" to open.map { it.render(now, catalog) }, "Recent" to closed.map { it.render(now, catalog) }))
    }

    private fun cancelOrder(c: Call): Reply {
        val order = orderOf(c) ?: return success(false)
        val reason = c.json["Reason"].str() ?: ""
        val knownReason = reason.isEmpty() || catalog.translations.any { it["Type"] == "CustomerOrderCancelReason" && it["Name"] == reason }
        if (!knownReason || order.status(clock()) in setOf("InProgress", "Completed", "Cancelled")) return success(false)
        order.cancelledAt = clock()
        order.cancelReason = reason
        return success(true)
    }

    private fun rateOrder(c: Call): Reply {
        val order = orderOf(c) ?: return success(false)
        val rate = c.json["Rate"].num()
        if (order.status(clock()) != "Completed" || rate == null || rate !in 0.0..5.0 || order.id in driverFeedbackStore) return success(false)
        driverFeedbackStore[order.id] = mapOf("OrderId" to order.id, "Rate" to rate, "Comment" to c.json["Comment"].str(), "CreateDate" to nowSeconds())
        return success(true)
    }

    private fun appFeedback(c: Call): Reply {
        val complete = listOf("name", "email", "message").all { !c.json[it].str().isNullOrBlank() } && c.json["reply"] is Boolean
        if (complete) feedbackStore += c.json + ("CreateDate" to nowSeconds())
        return success(complete)
    }

    private companion object {
        const val TOKEN_LIFETIME_SECONDS = 3600
    }
}
