// Stand-in for the AdMob banner helper: loads and shows nothing.
package ads

import android.app.Activity
import android.view.ViewGroup

object AdMobAdUtils {
    class Banner {
        fun show(container: ViewGroup, activity: Activity) {}
    }

    val bannerAd = Banner()
}
