/*
 * Small view and bundle helpers: a debounced click setter built on the listener package's
 * ClickListenerImpl, the screen width in pixels from the app context, and a version-aware
 * Parcelable read from a Bundle.
 */
package utils

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import app.ContextManager
import listener.ClickListenerImpl

/** Runs [action] on a click, ignoring clicks that follow the last one within [intervalMs]. */
fun View.clickDebounce(intervalMs: Long = 500, action: () -> Unit) =
    setOnClickListener(ClickListenerImpl(intervalMs) { action() })

object Dimens {
    val screenWidth: Int get() = ContextManager.get().resources.displayMetrics.widthPixels
}

object BundleUtils {
    fun <T : Parcelable> getParcelableCompat(bundle: Bundle, key: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle.getParcelable(key, type) else @Suppress("DEPRECATION") bundle.getParcelable(key)
}
