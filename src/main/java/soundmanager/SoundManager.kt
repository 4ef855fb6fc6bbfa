/*
 * Maps each sound to a file under the app's files/sounds folder. A sound counts as downloaded only
 * when that file is non-empty, and a missing file has length zero.
 */
package soundmanager

import app.ContextManager
import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import java.io.File

/** Where downloaded sounds live: one playable file per sound under files/sounds. */
class SoundManager private constructor() {
    fun getDownloadPath(sound: Sound): String {
        // A sound without a name is keyed by its URL. Other characters become underscores, so "my
        // song!" becomes "my_song_".
        val key = (sound.name ?: sound.download_url.orEmpty()).replace(Regex("[^\\w.-]"), "_")
        return File(ContextManager.get().filesDir, "sounds/$key").path
    }

    fun isDownloaded(sound: Sound?) = sound != null && File(getDownloadPath(sound)).length() > 0

    companion object {
        private val INSTANCE = SoundManager()

        fun getInstance() = INSTANCE
    }
}
