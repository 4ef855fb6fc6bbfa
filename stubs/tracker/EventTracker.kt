// Stand-in for the analytics SDK's event tracker: writes each event to the log.
package tracker

import android.util.Log
import com.bralerix.plugin.track.TrackSpec

object EventTracker {
    fun report(page: String, action: String, extra: TrackSpec?) {
        Log.i("EventTracker", "$page $action $extra")
    }
}
