// Stand-in for the app's backend (the host StringUrlUtils builds on, and the media storage host
// that util.eventBus.OSSOperUtils2 uploads to), not served: a replacement on the JDK's HTTP server
// with its state in memory. Core: start/stop, form decoding, routing, the reply envelope, file storage.
package server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** A refusal: the call is answered with status 0 (or [status]) and [info]. */
class Refused(val info: String, val status: Int = 0) : RuntimeException(info)

/** Refuses the call with [info] unless [ok]. */
fun need(ok: Boolean, info: () -> String) { if (!ok) throw Refused(info()) }

class Reply(val status: Int, val info: String, val data: Any?, val hasData: Boolean)

fun ok(info: String = "操作成功") = Reply(1, info, null, false)
fun ok(data: Any?, info: String = "请求成功") = Reply(1, info, data ?: emptyList<Any>(), true)

/** One request: its form fields, the state and the user the token names. */
class Call(val path: String, val params: Map<String, String>, val st: State) {
    val user: User? by lazy { st.userByToken(params["token"]) }
    fun p(name: String) = params[name]?.trim() ?: ""
    fun int(name: String, def: Int = 0) = p(name).toDoubleOrNull()?.toInt() ?: def
    fun num(name: String) = p(name).toDoubleOrNull() ?: 0.0
    fun has(name: String) = p(name).isNotEmpty() && p(name) != "null"
    val page get() = int("p", 1).coerceAtLeast(1)
    /** The [page]'th slice of [size] of this list; [] past the end. */
    fun <T> paged(list: List<T>, size: Int = 10): List<T> = list.drop((page - 1) * size).take(size)
}

/** The routing table; route files add their endpoints with [open] and [auth]. */
class Routes {
    val map = HashMap<String, (Call) -> Reply>()
    /** An endpoint that needs no token. */
    fun open(path: String, h: (Call) -> Reply) { map[path] = h }
    /** An endpoint that needs a known token; otherwise status 99. */
    fun auth(path: String, h: Call.(User) -> Reply) {
        map[path] = { c -> val u = c.user ?: throw Refused("登录已过期，请重新登录", 99); c.h(u) }
    }
}

object Server {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var http: HttpServer? = null
    var state = State()
        private set
    val routes = Routes().apply {
        publicRoutes(); indexRoutes(); userRoutes(); walletRoutes(); orderRoutes(); requestsRoutes()
        providerRoutes(); circleRoutes(); dianpingRoutes()
    }

    /** Starts on 127.0.0.1:[port] (0 = any free port) with a fresh state; returns the bound port. */
    @Synchronized
    fun start(port: Int = 0): Int {
        stop()
        state = State()
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex -> handle(ex) }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "server").apply { isDaemon = true } }
        s.start()
        http = s
        return s.address.port
    }

    @Synchronized
    fun stop() { http?.stop(0); http = null }

    /** The last code Public/smsCode issued for [phone], for tests. */
    fun lastSmsCode(phone: String): String? = state.smsCodes[phone]

    /** Marks a bill paid (by its order_sn, or an order's id), as only the payment provider could. */
    fun markPaid(idOrSn: String): Boolean = synchronized(state) { state.markPaid(idOrSn) }

    /** Answers the endpoint Api/[api] with these form fields, as over HTTP. */
    fun call(api: String, params: Map<String, String>): Reply {
        val h = routes.map[api] ?: return Reply(0, "接口不存在: $api", null, false)
        return try { synchronized(state) { h(Call(api, params, state)) } } catch (r: Refused) { Reply(r.status, r.info, null, false) }
    }

    /** Registers an account the way the app does (sms code, then register) and returns its token. */
    fun signUp(phone: String, password: String, nickName: String = phone, sex: String = "1"): String = synchronized(state) {
        call("Public/smsCode", mapOf("mobile" to phone, "type" to "1"))
        val r = call("Public/register", mapOf("phone" to phone, "verifyCode" to (state.smsCodes[phone] ?: ""), "password" to password,
            "repassword" to password, "photo_path" to "avatar.png", "sex" to sex, "birthday" to "1995-01-01", "nick_name" to nickName))
        @Suppress("UNCHECKED_CAST")
        ((r.data as? Map<String, Any?>)?.get("token") as? String) ?: throw Refused(r.info)
    }

    private fun handle(ex: HttpExchange) {
        try {
            // "//Api/x" reaches here parsed as authority "Api" and path "/x": put it back together.
            val uri = ex.requestURI
            val raw = (if (uri.scheme == null && uri.rawAuthority != null) "/" + uri.rawAuthority else "") + (uri.rawPath ?: "")
            val path = raw.replace(Regex("/+"), "/")
            val api = Regex("^/Api/(.+)$").find(path)?.groupValues?.get(1)
            if (api == null) files(ex, path.trimStart('/')) else answer(ex, api)
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "text/plain", (e.message ?: "error").toByteArray())
        } finally { ex.close() }
    }

    private fun answer(ex: HttpExchange, api: String) {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val reply = call(api, decode(ex.requestURI.rawQuery) + decode(body))
        val out = linkedMapOf<String, Any?>("status" to reply.status, "info" to reply.info)
        if (reply.hasData) out["data"] = reply.data
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(out).toByteArray())
    }

    /** Form decoding (application/x-www-form-urlencoded, UTF-8). */
    fun decode(s: String?): Map<String, String> = if (s.isNullOrEmpty()) emptyMap() else
        s.split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            val k = if (i < 0) it else it.substring(0, i)
            val v = if (i < 0) "" else it.substring(i + 1)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    /** The storage host: PUT stores the bytes under the key, GET serves them, DELETE removes them. */
    private fun files(ex: HttpExchange, key: String) {
        when (ex.requestMethod) {
            "PUT", "POST" -> { state.files[key] = ex.requestBody.readBytes(); send(ex, 200, "text/plain", ByteArray(0)) }
            "DELETE" -> { state.files.remove(key); send(ex, 204, "text/plain", null) }
            else -> {
                val b = state.files[key]
                if (b == null) send(ex, 404, "text/plain", "no such key".toByteArray())
                else send(ex, 200, if (ex.requestMethod == "HEAD") "text/plain" else "application/octet-stream", b)
            }
        }
    }

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray?) {
        ex.responseHeaders.add("Content-Type", type)
        if (body == null || ex.requestMethod == "HEAD") ex.sendResponseHeaders(code, -1)
        else { ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong()); ex.responseBody.write(body) }
    }
}

/** Runs the server standalone: port from the first argument or -Dserver.port (default 8080). */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getProperty("server.port")?.toIntOrNull() ?: 8080
    println("server listening on 127.0.0.1:" + Server.start(port))
    Thread.currentThread().join()
}
