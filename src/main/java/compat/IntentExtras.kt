/*
 * Reads a Parcelable extra: on API 33 and later through the class-checked overload, earlier
 * through the deprecated untyped one.
 */
package compat

import android.content.Intent
import android.os.Build
import android.os.Parcelable

object IntentExtras {
    fun <T : Parcelable> getParcelable(intent: Intent, key: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(key, type) else @Suppress("DEPRECATION") intent.getParcelableExtra(key)
}
