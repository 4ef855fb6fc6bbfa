// Stand-in for the analytics library's event parameters, made from a TrackSpec.
package tracker

import com.bralerix.plugin.track.TrackSpec

class TrackParams private constructor(private val spec: TrackSpec) {
    override fun toString() = spec.toString()

    companion object {
        fun of(spec: TrackSpec) = TrackParams(spec)
    }
}
