package theme

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ContextManager
import download.DownloadTask
import java.io.File

/**
 * Downloads the keyboard themes of theme packs. Tells the screens by local broadcasts, each with
 * the package's "url": [ACTION_PROGRESS] with "progress", [ACTION_STATUS] with "status" (1 done,
 * 3 failed) and "show_tip" (a failure the user should hear of).
 */
class ThemePackManager private constructor() {
    private val downloading = HashSet<String>()

    fun themeFile(url: String) = File(ContextManager.get().filesDir, "pack_themes/" + Integer.toHexString(url.hashCode()) + ".zip")

    fun isDownloaded(url: String) = themeFile(url).exists()

    fun isDownloading(url: String) = url in downloading

    fun download(url: String) {
        if (!downloading.add(url)) return
        DownloadTask().apply {
            this.url = url
            savePath = themeFile(url).path
            onProgress = { send(Intent(ACTION_PROGRESS).putExtra("url", url).putExtra("progress", it)) }
            listener = { success, _ ->
                if (!success) downloading.remove(url)
                send(Intent(ACTION_STATUS).putExtra("url", url).putExtra("status", if (success) 1 else 3).putExtra("show_tip", !success))
            }
        }.start()
    }

    /** A download finished: the finished packages are no longer in progress. */
    fun onPackThemeDownloaded() {
        downloading.removeAll { isDownloaded(it) }
    }

    private fun send(intent: Intent) = LocalBroadcastManager.getInstance(ContextManager.get()).sendBroadcast(intent)

    object Holder {
        val instance = ThemePackManager()
    }

    companion object {
        const val ACTION_PROGRESS = "com.kikatech.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED"
        const val ACTION_STATUS = "com.kikatech.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED"
    }
}
