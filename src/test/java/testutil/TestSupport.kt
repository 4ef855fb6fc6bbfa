package testutil

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds or [timeoutMs] passes; background work goes on meanwhile. */
fun settle(timeoutMs: Long = 5000, done: () -> Boolean = { false }): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    // One last idle after the deadline lets work posted during the final sleep run before done is
    // checked; with the default done, settle returns false.
    shadowOf(Looper.getMainLooper()).idle()
    return done()
}

/** Serves [root] over loopback at the app's content base URL (http://127.0.0.1:8080/). */
class ContentServer(val root: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 8080), 0).apply {
        createContext("/") { ex ->
            val file = File(root, ex.requestURI.path.removePrefix("/"))
            if (file.isFile) {
                val bytes = file.readBytes()
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            } else {
                ex.sendResponseHeaders(404, -1)
                ex.close()
            }
        }
        start()
    }

    fun put(path: String, text: String) = File(root, path).apply { parentFile?.mkdirs() }.writeText(text)

    override fun close() = server.stop(0)
}
