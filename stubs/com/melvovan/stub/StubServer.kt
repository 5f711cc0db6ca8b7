// Stands in for the Melvovan API server (the backend at R.string.api_base_url): this is its core, a
// small HTTP server on 127.0.0.1 with a router, JSON helpers, {"detail": ...} error bodies, users'
// sessions and JWT-like tokens. Each endpoint area lives in its own StubXxxRoutes.kt.
package com.melvovan.stub

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Ends a handler with an error reply {"detail": detail}. */
class StubError(val status: Int, val detail: String) : RuntimeException(detail)

/** A reply other than 200 JSON: a ByteArray, or a String with a text/ contentType, is sent raw; null sends no body. */
class StubReply(val status: Int, val body: Any?, val contentType: String = "application/json; charset=utf-8")

/** One request as a handler sees it: path parameters, query, JSON body and the signed-in user. */
class StubCall(val exchange: HttpExchange, val params: Map<String, String>) {
    val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
    val text: String by lazy { exchange.requestBody.readBytes().toString(Charsets.UTF_8) }
    val json: JsonObject by lazy {
        runCatching { if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject }
            .getOrElse { throw StubError(400, "JSON parse error.") }
    }
    /** The server's own address ("http://127.0.0.1:port/"), for absolute links such as `next`. */
    val baseUrl: String get() = "http://${exchange.requestHeaders.getFirst("Host")}/"

    fun string(key: String): String? = json.get(key)?.takeUnless { it.isJsonNull }?.asString
    fun param(name: String): Int = params.getValue(name).toIntOrNull() ?: throw StubError(404, "Not found.")
    fun requireUser(): StubUser = StubServer.requireUser(exchange)
    inline fun <reified T> body(): T = StubServer.gson.fromJson(text, T::class.java) ?: throw StubError(400, "A body is required.")

    /** Page ?page= (1 by default) of [items], [size] a page, as {count, next, previous, results}; links are [path]?page=n[more]. */
    fun <T> paged(items: List<T>, size: Int, path: String, more: String = "", map: (T) -> Any? = { it }): Map<String, Any?> {
        val page = query["page"]?.toIntOrNull() ?: 1
        val pages = maxOf(1, (items.size + size - 1) / size)
        if (page !in 1..pages) throw StubError(404, "Invalid page.")
        fun link(n: Int) = if (n in 1..pages) "$baseUrl$path?page=$n$more" else null
        return mapOf("count" to items.size, "next" to link(page + 1), "previous" to link(page - 1), "results" to items.drop((page - 1) * size).take(size).map(map))
    }
}

object StubServer {
    /** snake_case JSON, as the app's DTOs read it: a Kotlin property fooBar is written as foo_bar. */
    val gson: Gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    /** Seconds an access token lives; tests shorten it to make one that is about to expire. */
    var accessTokenLifetime = 300L

    /** "http://127.0.0.1:port/" once started, for links made outside a request (songs' stream_url). */
    var baseUrl = ""
        private set

    /** "METHOD path" of every request since the last reset, e.g. "POST api/v1/auth/refresh/". */
    val requests = mutableListOf<String>()

    private class Route(val method: String, val segments: List<String>, val handler: StubCall.() -> Any?)
    private class Session(val id: String, val userId: Int, val refresh: String)

    private val routes = mutableListOf<Route>()
    private val resetHooks = mutableListOf<() -> Unit>()
    private val sessions = mutableListOf<Session>()
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private var server: HttpServer? = null
    private var areasRegistered = false

    /** Each endpoint area (StubXxxRoutes.kt) registers its routes and reset hooks here: one line per area, sorted. */
    private fun registerAreas() {
        if (areasRegistered) return
        areasRegistered = true
        StubAccountRoutes.register()
        StubAuthRoutes.register()
        StubCatalogRoutes.register()
        StubCommunityRoutes.register()
        StubDiscographyRoutes.register()
        StubHomeRoutes.register()
        StubMessageRoutes.register()
        StubProfileRoutes.register()
        StubSearchRoutes.register()
        StubSongRoutes.register()
        StubStreamRoutes.register()
    }

    /** Registers a handler; pattern is a path without a leading '/', {name} matching one segment. */
    fun route(method: String, pattern: String, handler: StubCall.() -> Any?) {
        routes += Route(method, pattern.split("/"), handler)
    }

    /** Runs hook on every reset, so an area can (re)seed state it keeps in its own file. */
    fun onReset(hook: () -> Unit) {
        resetHooks += hook
    }

    /** Back to the seed data: no sessions, seed users and songs, each area's hooks run. */
    @Synchronized
    fun reset() {
        registerAreas()
        accessTokenLifetime = 300L
        requests.clear()
        sessions.clear()
        StubData.reset()
        resetHooks.forEach { it() }
    }

    /**
     * Listens on 127.0.0.1:port unless this copy already does. Another copy of the server in this
     * JVM (a second Robolectric sandbox loads its own) is stopped first; another process holding
     * the port is waited for, up to ten minutes. A server that starts begins with the seed data.
     */
    @Synchronized
    fun start(port: Int) {
        val props = System.getProperties()
        if (server != null && props[OWNER] === javaClass) return
        (props[STOPPER] as? Runnable)?.run()
        val deadline = System.currentTimeMillis() + 600_000
        var started: HttpServer? = null
        while (started == null) {
            try {
                started = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(500)
            }
        }
        baseUrl = "http://127.0.0.1:$port/"
        reset()
        // Requests run on their own threads: a player reading a long stream slowly holds up no other call.
        started.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        started.createContext("/") { handle(it) }
        started.start()
        server = started
        props[OWNER] = javaClass
        props[STOPPER] = Runnable { stop() }
    }

    fun stop() {
        // Stopped outside the lock: a request waiting for the lock would otherwise hold up stop(0).
        synchronized(this) { server.also { server = null } }?.stop(0)
        if (System.getProperties()[OWNER] === javaClass) System.getProperties().remove(OWNER)
    }

    private fun handle(exchange: HttpExchange) = exchange.use {
        val reply = try {
            synchronized(this) { dispatch(exchange) }
        } catch (e: StubError) {
            StubReply(e.status, mapOf("detail" to e.detail))
        } catch (e: Exception) {
            StubReply(500, mapOf("detail" to e.toString()))
        }
        val bytes = when (val body = reply.body) {
            null, Unit -> null
            is ByteArray -> body
            is String -> if (reply.contentType.startsWith("text/")) body.toByteArray() else gson.toJson(body).toByteArray()
            else -> gson.toJson(body).toByteArray()
        }
        if (bytes != null) exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, bytes?.size?.toLong()?.takeIf { it > 0 } ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
    }

    private fun dispatch(exchange: HttpExchange): StubReply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.removePrefix("/")
        requests += "$method $path"
        val segments = path.split("/")
        val matching = routes.mapNotNull { route -> match(route.segments, segments)?.let { route to it } }
        val (route, params) = matching.firstOrNull { it.first.method == method }
            ?: throw if (matching.isEmpty()) StubError(404, "Not found.") else StubError(405, "Method \"$method\" not allowed.")
        val result = route.handler(StubCall(exchange, params))
        return result as? StubReply ?: StubReply(if (result == null || result == Unit) 204 else 200, result)
    }

    private fun match(pattern: List<String>, segments: List<String>): Map<String, String>? {
        if (pattern.size != segments.size) return null
        val params = mutableMapOf<String, String>()
        for ((p, s) in pattern.zip(segments)) {
            if (p.startsWith("{") && p.endsWith("}")) params[p.trim('{', '}')] = URLDecoder.decode(s, "UTF-8")
            else if (p != s) return null
        }
        return params
    }

    // ---- sessions and tokens ----

    /** A new session for user: the login reply {access, refresh, user}. */
    @Synchronized
    fun signIn(user: StubUser): Map<String, Any> {
        val session = Session(UUID.randomUUID().toString(), user.id, UUID.randomUUID().toString())
        sessions += session
        return mapOf("access" to accessToken(session), "refresh" to session.refresh, "user" to user)
    }

    /** A new access token for the session of a refresh token (which stays the same), or null. */
    @Synchronized
    fun refresh(refreshToken: String): String? = sessions.firstOrNull { it.refresh == refreshToken }?.let(::accessToken)

    /** Ends the session of the request's access token: it and its refresh token stop working. */
    @Synchronized
    fun signOut(exchange: HttpExchange) {
        val sid = tokenClaims(exchange)?.get("sid")?.asString
        sessions.removeAll { it.id == sid }
    }

    /** The user of the request's bearer access token when it is genuine, unexpired and its session live. */
    @Synchronized
    fun currentUser(exchange: HttpExchange): StubUser? {
        val claims = tokenClaims(exchange) ?: return null
        if (claims.get("exp").asLong <= System.currentTimeMillis() / 1000) return null
        val session = sessions.firstOrNull { it.id == claims.get("sid").asString } ?: return null
        return StubData.user(session.userId)
    }

    /** currentUser, or a 401 error: no credentials, or a token that is not valid. */
    fun requireUser(exchange: HttpExchange): StubUser = currentUser(exchange) ?: throw StubError(
        401,
        if (exchange.requestHeaders.getFirst("Authorization") == null) "Authentication credentials were not provided."
        else "Given token not valid for any token type",
    )

    private fun accessToken(session: Session): String {
        val exp = System.currentTimeMillis() / 1000 + accessTokenLifetime
        val header = base64("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = JsonObject().apply {
            addProperty("token_type", "access")
            addProperty("exp", exp)
            addProperty("jti", UUID.randomUUID().toString().replace("-", ""))
            addProperty("sid", session.id)
            addProperty("user_id", session.userId)
        }
        val unsigned = header + "." + base64(payload.toString().toByteArray())
        return unsigned + "." + base64(sign(unsigned))
    }

    private fun tokenClaims(exchange: HttpExchange): JsonObject? {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") ?: return null
        val parts = token.split(".")
        if (parts.size != 3 || base64(sign(parts[0] + "." + parts[1])) != parts[2]) return null
        return runCatching { JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject }.getOrNull()
    }

    private fun sign(text: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(text.toByteArray())

    private fun base64(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private const val OWNER = "melvovan.stub.owner"
    private const val STOPPER = "melvovan.stub.stop"
}
