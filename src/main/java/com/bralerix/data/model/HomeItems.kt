package com.bralerix.data.model

import com.bralerix.data.model.dataset.PageItem
import embedded.EmbeddedAd

class TitleItem(val title: String) : Item()

/** The trailing row that shows while the next page loads. */
class LoadingViewItem(var isLoading: Boolean) : Item()

/** An ad slot; [ad] is null until one is loaded. */
class NativeAdItem(val ad: EmbeddedAd?) : Item() {
    var hasShow = true
}

class ThemePageItem(val pageItem: PageItem) : Item()

/** The top card's banner pages, moving on every [intervalTime] seconds. */
class HomeBanner(val intervalTime: Int, val bannerList: ArrayList<PageItem>?)

class ThemeTopItem(val bannerData: HomeBanner, val themeList: List<ThemePageItem>) : Item()
