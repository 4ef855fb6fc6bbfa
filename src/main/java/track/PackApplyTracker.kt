package track

import android.content.Intent
import android.util.Log
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.plugin.track.TrackSpec
import utils.IntentUtils

/** The theme pack's apply reports, written to the analytics log. */
object PackApplyTracker {
    @JvmStatic
    fun newSpec(source: String?, item: RalveTraItem): TrackSpec =
        TrackSpec().putExtra("source", source).setKey(item.key ?: "").setTitle(item.title ?: "")

    /** Adds the page the screen was opened from. */
    @JvmStatic
    fun putPageName(intent: Intent, spec: TrackSpec) {
        spec.setPageName(IntentUtils.getPageName(intent))
    }

    /** An apply of a pack part unlocked on this screen. */
    @JvmStatic
    fun reportUnlockedApply(intent: Intent, spec: TrackSpec) = report("pack_apply_unlocked", spec)

    @JvmStatic
    fun reportApply(intent: Intent, spec: TrackSpec) = report("pack_apply", spec)

    private fun report(event: String, spec: TrackSpec) = Log.i("Track", "$event $spec")
}
