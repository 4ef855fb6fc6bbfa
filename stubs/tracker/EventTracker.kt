// Stand-in for the analytics library's event tracker: writes each event to the log.
package tracker

import android.util.Log

object EventTracker {
    fun track(level: Int, page: String, action: String, params: TrackParams) {
        Log.i("EventTracker", "[$level] $page/$action $params")
    }
}
