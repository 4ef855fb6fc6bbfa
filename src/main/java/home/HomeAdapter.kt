/*
 * Feeds a RecyclerView home list from one mutable list of Item objects, which callers fill through
 * replaceItems and addItems and then change through the ad and load-more methods. getItemViewType
 * maps each item class to a layout resource id, onCreateViewHolder turns that id back into a
 * holder, and onBindViewHolder binds a row only when its holder and item types agree. After each
 * fill the list ends with one LoadingViewItem, which startLoadMore switches to loading. A native
 * ad row bound without an ad asks adRequestListener for one by position, and setEmbeddedAdAt puts
 * the delivered ad into that slot.
 */
package home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.butterfly.anime.man.R
import com.kk.subscribe.ui.model.SubscribeFeedItem
import com.bralerix.data.model.Item
import com.bralerix.data.model.LoadingViewItem
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.ThemeTopItem
import com.bralerix.data.model.TitleItem
import com.bralerix.data.model.keyboard.PreviewItem
import com.bralerix.ui.banner.indicator.HomeBannerIndicator
import databinding.ItemLoadMoreViewBinding
import databinding.ItemThemeTopBinding
import holders.DefaultViewHolderFactory
import holders.LoadingViewHolder
import holders.NativeAdViewHolder
import holders.TitleViewHolder
import listeners.AdRequestListener
import listeners.ItemClickListener
import embedded.EmbeddedAd
import subscribefeed.SubscribeFeedViewHolder
import clickutils.ClickListenerImpl
import hometheme.BannerPageChangeCallback
import hometheme.BannerPageCallback
import hometheme.DiyClickCallback
import hometheme.HomeLifecycleProvider
import hometheme.PreviewViewHolder
import hometheme.ThemePageViewHolder
import hometheme.ThemeTopClickCallback
import hometheme.ThemeTopViewHolder
import subscribeaction.SubscribeClickListener
import themeaction.ThemeOneClickListener
import pageaction.ThemeTwoClickListener
import config.ConfigManager
import utils.ViewUtils

/**
 * The whole-list refreshes in replaceItems and setAdsHasShow use notifyDataSetChanged, and this
 * annotation keeps lint from flagging them.
 */
@SuppressLint("NotifyDataSetChanged")
class HomeAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var itemClickListener: ItemClickListener<Item>? = null
    /**
     * Called with the adapter position each time a NativeAdItem without an ad is bound; the reply
     * is expected through setEmbeddedAdAt.
     */
    var adRequestListener: AdRequestListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val items = arrayListOf<Item>()
    /**
     * Handed to each ThemeTopViewHolder when it is created, so it has to be set before the top row
     * is first created to reach that holder.
     */
    var lifecycleOwnerProvider: HomeLifecycleProvider? = null

    /**
     * Points to the most recently created top holder; onCreateViewHolder sets it and nothing here
     * clears it.
     */
    var themeTopHolder: ThemeTopViewHolder? = null
    /**
     * Layout resource ids double as view types, so each id here needs a matching branch in
     * onCreateViewHolder. An unlisted item class gets ad_placeholder_item, which goes to the
     * default holder there.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is PreviewItem -> R.layout.preview_keyboard_item
            is TitleItem -> R.layout.title_item
            is LoadingViewItem -> R.layout.load_more_view_item
            is NativeAdItem -> R.layout.native_ad_item
            is ThemePageItem -> R.layout.more_apps_item_no_title
            is ThemeTopItem -> R.layout.item_theme_top
            is SubscribeFeedItem -> R.layout.item_subscribe_feed_action
            else -> R.layout.ad_placeholder_item
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Each branch needs both the holder and the item to match; a mismatched pair, such as an
        // unknown item on the default holder, binds nothing.
        when {
            holder is PreviewViewHolder && item is PreviewItem -> {
                holder.bind(item) { }
            }
            holder is TitleViewHolder && item is TitleItem -> holder.bind(item)
            holder is ThemePageViewHolder && item is ThemePageItem -> holder.bind(item)
            holder is NativeAdViewHolder && item is NativeAdItem -> {
                holder.bind(item)
                // An empty ad slot, whether new or cleared by resetNativeAds, sends a request on
                // every bind until setEmbeddedAdAt fills it.
                if (item.ad == null) {
                    adRequestListener?.onAdRequest(position)
                }
            }
            //keyboardView  banner横版商店合集 首页自定义键盘
            holder is ThemeTopViewHolder && item is ThemeTopItem -> {
                // When the remote config value "diy_icon" equals "1", the AI card is shown instead
                // of the plain DIY icon, and the same flag goes to the DIY click callback.
                val showAi = ConfigManager.getInstance().getString("diy_icon") == "1"

                // The keyboard container's click handler and refresh run on every bind, not only
                // when the banner is first set up.
                holder.binding.KeyboardContainer.setOnClickListener(
                    ClickListenerImpl(
                      ThemeTopClickCallback(holder)
                    )
                )
                holder.binding.KeyboardContainer.refresh()

                if (showAi) {
                    ViewUtils.hide(holder.binding.ivDiy)
                    holder.binding.cardDiyAi.setVisibility(View.VISIBLE)
                } else {
                    holder.binding.ivDiy.setVisibility(View.VISIBLE)
                    ViewUtils.hide(holder.binding.cardDiyAi)
                }
                // The banner is set up only once per holder, while its adapter is still empty, so
                // rebinding the same holder keeps the running banner. runCatching swallows any
                // exception inside, which can leave the banner only partly set up.
                if (holder.bannerAdapter.dataSize() < 1) {
                    holder.bannerAdapter.pageCallback = BannerPageCallback(holder)
                    runCatching {
                        val homeBanner = item.bannerData
                        val bannerView = holder.binding.bannerView
                        // The interval is given in seconds, so 5 becomes 5000 ms of loop time.
                        val intervalTime = homeBanner.intervalTime * 1000L
                        bannerView.setLoopTime(intervalTime)
                        holder.bannerAdapter.setItems(homeBanner.bannerList ?: arrayListOf())
                        holder.lifecycleProvider?.lifecycleOwner?.let { bannerView.setLifecycleOwner(it) }

                        // With zero or one banner the pager does not scroll and no indicator is
                        // added; with two or more, both are enabled.
                        val canScroll = (homeBanner.bannerList?.size ?: 0) > 1
                        bannerView.setPageChangeListener(BannerPageChangeCallback(holder))
                        bannerView.setAdapter(holder.bannerAdapter, canScroll)
                        val context = bannerView.context
                        if (context != null && canScroll) {
                            bannerView.setIndicator(HomeBannerIndicator(context, null, 0))
                        }
                        holder.setCurrentBanner(0)
                    }
                }
                // Only the first two themes are shown, in previewIV1 and previewIV2; if a theme is
                // absent, its view is left untouched.
                val firstTheme = item.themeList.firstOrNull()
                val secondTheme = item.themeList.getOrNull(1)
                if (firstTheme != null) {
                    val pageItem = firstTheme.pageItem
                    // The animated thumbnail is preferred, and the static thumbUrl is used when
                    // thumbUrlGif is null or empty. The second preview follows the same rule.
                    val thumbUrl =
                        if (!pageItem.thumbUrlGif.isNullOrEmpty()) pageItem.thumbUrlGif else pageItem.thumbUrl
                    Glide.with(holder.itemView.context)
                        .load(thumbUrl)
                        .placeholder(R.drawable.promotion_theme_placeholder)
                        .into(holder.binding.previewIV1)
                    holder.binding.previewIV1.setOnClickListener(
                        ThemeOneClickListener(
                            holder,
                            firstTheme
                        )
                    )
                }
                if (secondTheme != null) {
                    val pageItem = secondTheme.pageItem
                    val thumbUrl =
                        if (pageItem.thumbUrlGif.isNullOrEmpty()) pageItem.thumbUrl else pageItem.thumbUrlGif
                    Glide.with(holder.itemView.context)
                        .load(thumbUrl)
                        .placeholder(R.drawable.promotion_theme_placeholder)
                        .into(holder.binding.previewIV2)
                    holder.binding.previewIV2.setOnClickListener(
                        ThemeTwoClickListener(
                            holder,
                            secondTheme
                        )
                    )
                }
                holder.binding.flDiy.setOnClickListener(
                    ClickListenerImpl(DiyClickCallback(holder, showAi))
                )


            }
            holder is LoadingViewHolder && item is LoadingViewItem -> {
                if (item.isLoading) {
                    holder.binding.loadingView.setVisibility(View.VISIBLE)
                } else {
                    // INVISIBLE keeps the row's space so the list height does not jump.
                    holder.binding.loadingView.setVisibility(View.INVISIBLE)
                }
            }
            holder is SubscribeFeedViewHolder && item is SubscribeFeedItem -> {
                holder.bind()
                // The click listener receives the adapter itself along with the item.
                holder.itemView.setOnClickListener(SubscribeClickListener(this, item))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.title_item -> TitleViewHolder.create(inflater, parent)
            R.layout.load_more_view_item -> LoadingViewHolder(ItemLoadMoreViewBinding.inflate(inflater, parent, false))
            R.layout.native_ad_item -> NativeAdViewHolder.create(inflater, parent)
            // Theme page clicks go to whatever itemClickListener holds at click time, so it can be
            // set after holders exist; while it is null, clicks do nothing.
            R.layout.more_apps_item_no_title -> ThemePageViewHolder.create(inflater, parent) {
                itemClickListener?.onItemClick(it)
            }
            R.layout.item_theme_top -> ThemeTopViewHolder(
                ItemThemeTopBinding.inflate(inflater, parent, false),
                lifecycleOwnerProvider
            ).apply {
                this@HomeAdapter.themeTopHolder = this
            }
            R.layout.preview_keyboard_item -> PreviewViewHolder.create(parent)
            R.layout.item_subscribe_feed_action -> SubscribeFeedViewHolder.create(inflater, parent)
            else -> DefaultViewHolderFactory.create(inflater, parent)
        }
    }

    /**
     * 添加[items]到主页上，并移除所有[LoadingViewItem]
     */
    fun addItems(items: List<Item>) {
        // removeAll returns true when at least one loading item was removed. The loading item sits
        // at the end, so its old position equals the list size after removal: with 11 items and
        // the loader last, 10 remain, and position 10 is reported as removed.
        if (this.items.removeAll { it is LoadingViewItem }) {
            notifyItemRangeRemoved(this.items.size, 1)
        }
        val startPosition = this.items.size
        // An empty page adds nothing, not even a new loading item. If a loader was removed just
        // before, the list then has no trailing loader, and startLoadMore does nothing.
        if (items.isNotEmpty()) {
            this.items.addAll(items)
            this.items.add(LoadingViewItem(false))
            // the trailing loading item is inserted as well
            notifyItemRangeInserted(startPosition, items.size + 1)
        }
    }

    /**
     * Emptying each ad slot makes the next bind request a fresh ad through adRequestListener.
     * Indexes are gathered during the loop and notified only after it ends.
     */
    fun resetNativeAds() {
        val indexes = arrayListOf<Int>()
        items.forEachIndexed { index, item ->
            if (item is NativeAdItem) {
                items[index] = NativeAdItem(null)
                indexes.add(index)
            }
        }
        indexes.forEach { index ->
            notifyItemChanged(index)
        }
    }

    /**
     * The list is rebuilt from scratch, so an ad position still awaiting a reply may no longer
     * point to an ad item; setEmbeddedAdAt checks for that case.
     */
    fun replaceItems(items: List<Item>) {
        this.items.clear()
        this.items.addAll(items)
        this.items.add(LoadingViewItem(false))
        notifyDataSetChanged()
    }

    /**
     * The trailing loading item is switched to loading in place. Nothing happens if the list does
     * not end with one or if it is already loading, so repeated calls notify only once.
     */
    fun startLoadMore() {
        val loadingViewItem = items.lastOrNull() as? LoadingViewItem
        if (loadingViewItem == null) {
            return
        }
        if (loadingViewItem.isLoading) {
            return
        }
        loadingViewItem.isLoading = true
        notifyItemChanged(items.lastIndex)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The flag is set on the existing ad item objects rather than on replacements, and then every
     * row is rebound. An empty list returns early without notifying.
     */
    fun setAdsHasShow(isShow: Boolean) {
        if (items.isEmpty()) {
            return
        }
        val adItems = items.filterIsInstance<NativeAdItem>()
        for (item in adItems) {
            item.hasShow = isShow
        }
        notifyDataSetChanged()
    }

    fun setEmbeddedAdAt(position: Int, embeddedAd: EmbeddedAd) {
        // A stale index, for example after replaceItems shrank or reordered the list, is ignored:
        // only an ad item is replaced.
        if (position < 0 || position > items.lastIndex || items[position] !is NativeAdItem) {
            return
        }
        // A new NativeAdItem holding a non-null ad stops the bind-time request for this slot.
        items[position] = NativeAdItem(embeddedAd)
        notifyItemChanged(position)
    }
}
