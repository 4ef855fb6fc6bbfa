/*
 * Copies a spec's extras into an intent as a Bundle of strings under "track_spec", and reads them
 * back. Every value becomes its toString, so value types are lost on the round trip.
 */
package track

import android.content.Intent
import android.os.Bundle
import com.bralerix.plugin.track.TrackSpec

/** Carries analytics parameters from screen to screen in an intent extra. */
object TrackUtils {
    private const val KEY = "track_spec"

    fun fillDetail(spec: TrackSpec): Map<String, String> = spec.extras.mapValues { it.value.toString() }

    fun fromIntent(intent: Intent): TrackSpec = TrackSpec().apply {
        intent.getBundleExtra(KEY)?.let { bundle -> bundle.keySet().forEach { putExtra(it, bundle.getString(it)) } }
    }

    /**
     * Source entries overwrite target entries that have the same key.
     */
    fun merge(target: TrackSpec, source: TrackSpec) = target.extras.putAll(source.extras)

    fun attach(intent: Intent, spec: TrackSpec) {
        intent.putExtra(KEY, Bundle().apply { spec.extras.forEach { (k, v) -> putString(k, v?.toString()) } })
    }
}
