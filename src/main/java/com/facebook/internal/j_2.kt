package com.facebook.internal

import android.content.Intent
import android.util.Log
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.plugin.track.TrackSpec
import utils.IntentUtils

/** The theme pack's apply reports, written to the analytics log. */
object j_2 {
    @JvmStatic
    fun f(source: String?, item: RalveTraItem): TrackSpec =
        TrackSpec().putExtra("source", source).setKey(item.key ?: "").setTitle(item.title ?: "")

    /** Adds the page the screen was opened from. */
    @JvmStatic
    fun n(intent: Intent, spec: TrackSpec) {
        spec.setPageName(IntentUtils.getPageName(intent))
    }

    /** An apply of a pack part unlocked on this screen. */
    @JvmStatic
    fun w(intent: Intent, spec: TrackSpec) = report("pack_apply_unlocked", spec)

    @JvmStatic
    fun q(intent: Intent, spec: TrackSpec) = report("pack_apply", spec)

    private fun report(event: String, spec: TrackSpec) = Log.i("Track", "$event $spec")
}
