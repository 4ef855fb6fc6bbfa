/*
 * Reads a Parcelable intent extra with the typed API on Android 13 and newer, and with the
 * deprecated untyped one before that.
 */
package util

import android.content.Intent
import android.os.Build
import android.os.Parcelable

fun <T : Parcelable> Intent.getParcelableCompat(key: String, type: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelableExtra(key, type) else @Suppress("DEPRECATION") getParcelableExtra(key)
