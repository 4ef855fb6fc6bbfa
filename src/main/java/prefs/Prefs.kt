/*
 * Reads and writes ints in the app_prefs shared preferences; putInt applies its write
 * asynchronously.
 */
package prefs

import android.content.Context
import app.ContextManager

/** The app's own settings. */
object Prefs {
    private val prefs get() = ContextManager.get().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int) = prefs.getInt(key, default)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
}
