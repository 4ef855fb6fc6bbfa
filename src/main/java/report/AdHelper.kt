package report

import com.bralerix.plugin.track.TrackSpec
import com.quaberia.diy.theme.ai.data.DiyBgAiItem

/** Builds the analytics parameters of the AI style screens. */
object AdHelper {
    fun newTrackSpec() = TrackSpec()

    fun statusOf(item: DiyBgAiItem?) = if (item == null) "unselected" else "selected"
}
