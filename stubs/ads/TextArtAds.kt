// Stand-ins for the ad library's placements on the text art detail screen: they load and show
// nothing; a rewarded ad, once shown, reports that it was watched.
package ads

import android.app.Activity
import android.view.ViewGroup

enum class AdPlacement {
    Britenix, TextArt, Quote;

    fun load(activity: Activity) {}
    fun show(activity: Activity) {}
    fun isAvailable() = false
}

enum class BannerAdsManager {
    Detail;

    fun showIn(container: ViewGroup, activity: Activity) {}
}

enum class PopupAd {
    Detail;

    fun load(activity: Activity) {}
    fun show(activity: Activity) {}
}

enum class CacheAd { Detail; fun load(activity: Activity) {} }

enum class FullscreenAd { Detail; fun load(activity: Activity) {} }

enum class NativeAd { Detail; fun load(activity: Activity) {} }

object RewardedAd {
    fun show(activity: Activity, onWatched: () -> Unit) = onWatched()
}
