package preferences

import android.content.Context
import app.ContextManager

/** The keyboard sound the user chose: its name and the package (or file) it comes from. */
object SoundPreferences {
    private const val NAME = "sound_name"
    private const val PACKAGE = "sound_package"

    private val prefs get() = ContextManager.get().getSharedPreferences("sound", Context.MODE_PRIVATE)

    fun getSoundName(default: String): String = prefs.getString(NAME, default) ?: default

    fun setSoundName(name: String?) = prefs.edit().putString(NAME, name).apply()

    fun setSoundPackage(pkg: String?) = prefs.edit().putString(PACKAGE, pkg).apply()
}
