/*
 * Runs one download on a new thread. It reads url and savePath when start is called, streams the
 * bytes into a .part file, then renames that file over the target. Progress and the final result
 * are posted to the main thread through a Handler.
 */
package download

import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.URL

/** Copies [url]'s bytes to [savePath] off the main thread; reports on the main thread. */
class DownloadTask {
    var url: String? = null
    var savePath: String? = null
    var listener: ((success: Boolean, uri: Uri?) -> Unit)? = null
    /** Percent done, 0..100, when the size is known. */
    var onProgress: ((Int) -> Unit)? = null

    fun start() {
        // Read once, so changing url or savePath after start does not affect this run.
        val source = url
        val target = savePath
        val main = Handler(Looper.getMainLooper())
        Thread {
            // Any throw, including from a null savePath or url, ends as failure with a null uri.
            val result = runCatching {
                val file = File(target!!)
                file.parentFile?.mkdirs()
                val tmp = File(file.path + ".part")
                val connection = URL(source).openConnection()
                val total = connection.contentLengthLong
                connection.getInputStream().use { input ->
                    tmp.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // contentLengthLong is -1 when the size is unknown, so no progress is
                            // sent; with a known size, 250 of 1000 bytes posts 25.
                            if (total > 0) (done * 100 / total).toInt().let { p -> main.post { onProgress?.invoke(p) } }
                        }
                    }
                }
                if (!tmp.renameTo(file)) error("cannot write $file")
                Uri.fromFile(file)
            }
            main.post { listener?.invoke(result.isSuccess, result.getOrNull()) }
        }.start()
    }
}
