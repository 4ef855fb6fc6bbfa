// Stand-in for the analytics tracker: writes each event to the log.
package track

import android.util.Log
import com.bralerix.plugin.track.TrackSpec

object EventTracker {
    fun report(level: Int, page: String, action: String, detail: Map<String, String>) {
        Log.i("EventTracker", "$page $action $detail level=$level")
    }

    fun reportEvent(page: String, action: String, spec: TrackSpec) {
        Log.i("EventTracker", "$page $action $spec")
    }
}
