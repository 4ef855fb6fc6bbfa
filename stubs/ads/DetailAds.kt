// Stand-ins for the ad placements of the detail screens: they load and show nothing.
package ads

import android.app.Activity
import android.view.ViewGroup

object DetailBannerAd {
    fun loadBanner(container: ViewGroup, activity: Activity) {}
}

object DetailInterstitialAd {
    fun preload(activity: Activity) {}
}

object EnterInterstitialAd {
    fun show(activity: Activity) {}
}

object ExitInterstitialAd {
    fun preload(activity: Activity) {}

    fun show(activity: Activity) {}
}
