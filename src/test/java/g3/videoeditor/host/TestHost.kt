package g3.videoeditor.host

import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpServer
import g3.videoeditor.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubs.host.MediaStoreProvider
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URI

/** The host's part for tests and the start runner: the MediaStore stand-in and the content server stand-in. */
object TestHost {
    private var server: HttpServer? = null

    /** Registers the MediaStore stand-in for the `media` authority (again in every test: Robolectric resets it). */
    fun registerMediaStore(): MediaStoreProvider {
        // Each test gets new storage folders, but FileProvider keeps the first test's roots in a static cache.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        return Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    /**
     * Serves stubs/content at the app's `content_server_url` (once per JVM). If the port is taken, another
     * run on this machine is serving the same folder, and that one is used.
     */
    @Synchronized
    fun startContentServer() {
        if (server != null) return
        val url = URI(RuntimeEnvironment.getApplication().getString(R.string.content_server_url))
        val root = File("stubs/content").canonicalFile
        try {
            server = HttpServer.create(InetSocketAddress(url.host, url.port), 0).apply {
                createContext("/") { ex ->
                    val file = File(root, ex.requestURI.path).canonicalFile
                    if (file.isFile && file.path.startsWith(root.path)) {
                        ex.responseHeaders.add("Content-Type", if (file.name.endsWith(".json")) "application/json" else "application/octet-stream")
                        ex.sendResponseHeaders(200, file.length())
                        ex.responseBody.use { file.inputStream().copyTo(it) }
                    } else {
                        ex.sendResponseHeaders(404, -1)
                        ex.close()
                    }
                }
                start()
            }
        } catch (e: BindException) {
        }
    }
}
