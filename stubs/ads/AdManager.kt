// Stand-in for the ad library's placements: they load and show nothing.
package ads

import android.app.Activity
import android.view.ViewGroup

object AdManager {
    val aiStyleAd = Banner()

    class Banner {
        fun load(container: ViewGroup, activity: Activity) = Unit
    }
}
