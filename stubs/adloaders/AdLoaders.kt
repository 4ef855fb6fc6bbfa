// Stand-in for the ad SDK's interstitial and rewarded loaders: nothing loads or shows; a rewarded
// ad, once shown, reports that it was watched.
package adloaders

import android.app.Activity
import android.os.Handler
import android.os.Looper

object InterstitialAdLoader {
    fun preloadAd(activity: Activity) {}
}

object RewardAdLoader {
    fun preloadAd(activity: Activity) {}

    fun show(activity: Activity, onRewarded: () -> Unit) {
        Handler(Looper.getMainLooper()).post(onRewarded)
    }
}
