// Stand-in for the analytics library's event tracker: writes each event to the log.
package tracker

import android.util.Log
import com.bralerix.plugin.track.TrackSpec

object EventTracker {
    fun report(page: String, action: String, extra: TrackSpec?) {
        Log.i("EventTracker", "$page $action $extra")
    }

    fun track(level: Int, page: String, action: String, params: TrackParams) {
        Log.i("EventTracker", "[$level] $page/$action $params")
    }
}
