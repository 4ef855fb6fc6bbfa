// Stand-in for the ad SDK's placements (interstitial, native, banner, rewarded): they load and show
// nothing, only log; the rewarded one (ChannelUtils) loads at once and, once shown, reports watched.
package adunit

import ad.AdListener
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup

open class AdUnit(protected val name: String) {
    open fun load(context: Context) = log("load")
    fun preload(context: Context) = log("preload")
    open fun show(activity: Activity) = log("show")
    fun show(container: ViewGroup, activity: Activity) = log("show")
    fun attach(container: ViewGroup, activity: Activity) = log("attach")

    protected fun log(what: String) {
        Log.d("Ads", "$name: $what (no ad)")
    }
}

class ChannelUtils private constructor() : AdUnit("diy_unlock_reward") {
    private val listeners = LinkedHashSet<AdListener>()

    fun addListener(listener: AdListener) = listeners.add(listener)
    fun removeListener(listener: AdListener) = listeners.remove(listener)

    override fun load(context: Context) {
        log("load")
        Handler(Looper.getMainLooper()).post { listeners.toList().forEach { it.isRewarded = false; it.onAdLoaded(name) } }
    }

    override fun show(activity: Activity) {
        log("show, watched")
        listeners.toList().forEach { it.isRewarded = true; it.onAdClosed(name) }
    }

    companion object {
        val instance = ChannelUtils()
    }
}

object CompleteInterstitialAd { val instance = AdUnit("complete_interstitial") }
object CompleteNativeAd { val instance = AdUnit("complete_native") }
object FeedNativeAd { val instance = AdUnit("feed_native") }
object ResultInterstitialAd { val instance = AdUnit("result_interstitial") }
object ResultNativeAd { val instance = AdUnit("result_native") }
