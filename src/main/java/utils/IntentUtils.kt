package utils

import android.content.Intent
import android.os.Bundle

/** The extras that say where a screen was opened from. */
object IntentUtils {
    fun getSource(extras: Bundle): String? = extras.getString("source")

    fun getPageName(intent: Intent): String = intent.getStringExtra("page_name") ?: ""
}
