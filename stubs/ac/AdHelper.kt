// Stand-in (see helper.AdHelper) under the name the part-save screen uses, and its report callback.
package ac

import android.util.Log
import com.bralerix.plugin.track.TrackSpec

typealias AdHelper = helper.AdHelper

object AdResultCallback {
    fun onReported(spec: TrackSpec) = Log.d("AdHelper", "reported $spec")
}
