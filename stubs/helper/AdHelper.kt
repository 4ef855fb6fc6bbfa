// Stand-in for the ad helper: preloads nothing; counts the ads watched to unlock DIY theme parts,
// keeps the part types they unlocked, and logs the unlock report.
package helper

import ac.AdResultCallback
import android.util.Log
import com.bralerix.plugin.track.TrackSpec

object AdHelper {
    /** Part type codes unlocked by ads, handed from the complete screen to the other DIY screens. */
    val unlockedTypes = LinkedHashSet<String>()
    var adCount = 0
        private set

    fun preload() = Log.d("AdHelper", "preload (no ad)")

    fun recordUnlock(source: Int) {
        adCount++
        Log.i("AdHelper", "unlock by ad, source $source, count $adCount")
    }

    fun newTrackSpec() = TrackSpec()

    fun reportUnlock(spec: TrackSpec, unlocked: Set<String>, callback: AdResultCallback) {
        spec.putExtra("unlocked", unlocked.sorted().joinToString(","))
        Log.i("AdHelper", "diy_part_unlock $spec")
        callback.onReported(spec)
    }
}
