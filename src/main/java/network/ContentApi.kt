package network

import app.ContextManager
import com.ikeyboard.theme.butterfly.anime.man.R
import java.net.URL

/** The app's server content, read from the content base URL (a string resource). */
object ContentApi {
    fun url(path: String): URL = URL(URL(ContextManager.get().getString(R.string.content_base_url)), path)

    /** The text at [path]; throws when it cannot be read. Call off the main thread. */
    fun read(path: String): String = url(path).openStream().use { it.reader().readText() }
}
