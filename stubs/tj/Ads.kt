// Stand-in for the ad SDK's loaders of the part-save screen: they load and show nothing.
package tj

import adunit.AdUnit

object BannerAds { val loader = AdUnit("banner") }
object InterstitialAds { val loader = AdUnit("interstitial") }
object RewardAds { val loader = AdUnit("reward") }
object NativeAds { val loader = AdUnit("native") }
object RecommendAds { val loader = AdUnit("recommend") }
