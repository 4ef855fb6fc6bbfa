// Stand-in for the ad SDK's native ad loader: nothing loads.
package nativeads

import android.app.Activity

object NativeAdLoader {
    fun preloadAd(activity: Activity) {}
}
