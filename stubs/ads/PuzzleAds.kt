// Stand-ins for the puzzle maker's ad placements (banner, interstitials, rewarded unlock, exit
// hook, screen tracking): they load and show nothing.
package ads

import adcore.AdLoader
import adcore.AdPlacement
import android.app.Activity
import android.view.ViewGroup

object AdLoaders {
    fun show(container: ViewGroup, activity: Activity) {}
}

object AdPlacements : AdLoader

object PlacementRegistry : AdPlacement

object UnlockPlacements : AdPlacement

object AdLoaderHolder {
    val adLoader: AdLoader = object : AdLoader {}
}

object FinishHook {
    fun onFinish(activity: Activity) {}
}

object ScreenTracker {
    fun register(activity: Activity) {}
}
