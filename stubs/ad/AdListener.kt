// Stand-in for the ad SDK's listener; isRewarded tells whether the shown rewarded ad was watched.
package ad

open class AdListener {
    var isRewarded = false

    open fun onAdLoaded(oid: String) {}
    open fun onLoadFailed(oid: String, errorMsg: String) {}
    open fun onAdClosed(oid: String) {}
}
