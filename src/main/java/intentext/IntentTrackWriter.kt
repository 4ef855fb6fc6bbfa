/*
 * Attaches a tracking bundle to an intent under the shared IntentTracking extra key.
 */
package intentext

import android.content.Intent
import android.os.Bundle
import tracking.IntentTracking

object IntentTrackWriter {
    fun putTrackInfo(intent: Intent, info: Bundle) {
        intent.putExtra(IntentTracking.EXTRA_TRACK_INFO, info)
    }
}
