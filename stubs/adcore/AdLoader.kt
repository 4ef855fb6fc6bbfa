// Stand-in for the ad library's loader and placement types: they load and show nothing; a rewarded
// ad, once shown, reports that it was watched.
package adcore

import android.app.Activity
import android.view.ViewGroup

interface AdLoader {
    fun load(activity: Activity) {}
    fun loadInto(container: ViewGroup, activity: Activity) {}
}

interface AdPlacement {
    fun load(activity: Activity) {}
    fun showRewarded(activity: Activity, onResult: (watched: Boolean) -> Unit) = onResult(true)
}
