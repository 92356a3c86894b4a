package asia.zsoft.subtranslate

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Test server on 127.0.0.1 (free port): answers each path with the body its handler gives for the
 * request (decoded query and request body), or status 500 where it gives null, and records the requests it got.
 */
class LocalServer(routes: Map<String, (query: Map<String, List<String>>, body: String) -> String?>) : AutoCloseable {
    val requests = ArrayList<Pair<String, Map<String, List<String>>>>()
    val bodies = ArrayList<String>()
    /**
     * Port 0 makes the system pick a free port, so servers in different tests do not clash;
     * baseUrl reads the port back after start.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl: String

    init {
        for ((path, handler) in routes) {
            // A repeated key keeps all its values in order, and a key with no "=" gets an empty
            // value. Values are URL-decoded, keys are not.
            server.createContext(path) { exchange ->
                val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }
                    .map { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
                    .groupBy({ it.first }, { it.second })
                val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                // Handlers run on the server's threads, so both lists are written under one lock
                // and their entries stay paired by index.
                synchronized(requests) {
                    requests.add(exchange.requestURI.path to query)
                    bodies.add(body)
                }
                val answer = handler(query, body)?.toByteArray()
                // A length of -1 sends no body, which is what the 500 case carries.
                exchange.sendResponseHeaders(if (answer == null) 500 else 200, answer?.size?.toLong() ?: -1)
                // The body stream is closed even when nothing is written, which ends the exchange.
                exchange.responseBody.use { if (answer != null) it.write(answer) }
            }
        }
        server.start()
        baseUrl = "http://127.0.0.1:${server.address.port}/"
    }

    /** Points the server settings of the app context at this server (pointSettingsAt). */
    fun pointSettingsHere(app: Context) = pointSettingsAt(app, baseUrl)

    override fun close() = server.stop(0)
}

/**
 * Points the server settings (the strings at http://127.0.0.1:8089/) of the app context at the
 * server at baseUrl, paths kept, as a build with those resource values would.
 */
fun pointSettingsAt(app: Context, baseUrl: String) {
    val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
        // Only getString is rewritten; strings that do not start with this prefix pass through
        // unchanged.
        override fun getString(id: Int): String =
            super.getString(id).replace(Regex("^http://127\\.0\\.0\\.1:8089/"), baseUrl)
    }
    // Code that reads GlobalApplication.appContext now gets these strings until a test sets it
    // back to the app.
    GlobalApplication.appContext = object : ContextWrapper(app) {
        override fun getResources(): Resources = res
    }
}
