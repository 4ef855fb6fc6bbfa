package keyboard

import android.content.Context
import android.provider.Settings

/** Whether this app's keyboard still has to be enabled and chosen, from the input method settings. */
object KeyboardChecker {
    fun needsSetup(context: Context): Boolean {
        val resolver = context.contentResolver
        val ours = context.packageName + "/"
        val enabled = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_INPUT_METHODS).orEmpty()
        val current = Settings.Secure.getString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD).orEmpty()
        return enabled.split(':').none { it.startsWith(ours) } || !current.startsWith(ours)
    }
}
