// Stand-in for the analytics helper that carries a screen's tracking parameters on to the next.
package tracking

import com.bralerix.plugin.track.TrackSpec

object TrackHelper {
    fun applyTrack(spec: TrackSpec, track: TrackSpec?) {
        track?.let { spec.extras.putAll(it.extras) }
    }

    fun attachTrack(spec: TrackSpec, track: TrackSpec?) = applyTrack(spec, track)
}
