package utils

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import app.ContextManager

/** Runs [action] on a click, ignoring clicks that follow the last one within [intervalMs]. */
fun View.clickDebounce(intervalMs: Long = 500, action: () -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= intervalMs) {
            last = now
            action()
        }
    }
}

object Dimens {
    val screenWidth: Int get() = ContextManager.get().resources.displayMetrics.widthPixels
}

object BundleUtils {
    fun <T : Parcelable> getParcelableCompat(bundle: Bundle, key: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 33) bundle.getParcelable(key, type) else @Suppress("DEPRECATION") bundle.getParcelable(key)
}
