package tracking

import android.content.Intent
import android.os.Bundle

/** The analytics parameters a screen was opened with. */
object IntentTracking {
    const val EXTRA_TRACK_INFO = "extra_track_info"

    fun readTrackInfo(intent: Intent?): Bundle? = intent?.getBundleExtra(EXTRA_TRACK_INFO)
}
