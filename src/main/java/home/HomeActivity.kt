/*
 * Builds the home feed in code: a two-column grid RecyclerView backed by HomeAdapter. It is filled
 * first with a head block and the first page of themes, then grows by a page each time the last
 * row comes into view. The offset, loading and end fields are shared between the first load and
 * loadMore, and they allow only one page request at a time. Theme taps open the detail screen, and
 * ad slots ask EmbeddedAd for an ad to place at their position.
 */
package home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.HomeBanner
import com.bralerix.data.model.Item
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.ThemeTopItem
import com.bralerix.data.model.TitleItem
import com.bralerix.data.model.dataset.PageItem
import com.bralerix.data.model.dataset.toTheme
import com.bralerix.ui.themes.detail.ThemeDetailActivity
import com.ikeyboard.theme.butterfly.anime.man.R
import com.kk.subscribe.ui.model.SubscribeFeedItem
import embedded.EmbeddedAd
import hometheme.HomeLifecycleProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.AdRequestListener
import listeners.ItemClickListener
import me.MembershipManager
import network.ContentApi
import org.json.JSONObject
import repository.PageRepository

/**
 * The app's launcher: the home feed. The top card (home_top.json) and the first page of themes,
 * then a page more each time the list is scrolled to its end.
 */
class HomeActivity : AppCompatActivity(), HomeLifecycleProvider {
    override val lifecycleOwner get() = this
    private lateinit var adapter: HomeAdapter
    private var offset = 0
    /**
     * Starts true, so scrolling cannot start loadMore before the first page arrives in onCreate's
     * coroutine.
     */
    private var loading = true
    /**
     * Set once a page comes back empty; after that, loadMore does nothing for the life of the
     * activity.
     */
    private var end = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = HomeAdapter(this).apply {
            lifecycleOwnerProvider = this@HomeActivity
            // Only theme cells react, opening the detail screen with source home_feed; taps on
            // other item types are ignored.
            itemClickListener = ItemClickListener { item ->
                if (item is ThemePageItem) {
                    startActivity(ThemeDetailActivity.buildIntent(this@HomeActivity, item.pageItem.toTheme(), "home_feed"))
                }
            }
            // When EmbeddedAd delivers an ad, it is set at the position the slot asked from.
            adRequestListener = AdRequestListener { position ->
                EmbeddedAd.load(this@HomeActivity) { setEmbeddedAdAt(position, it) }
            }
        }
        val grid = GridLayoutManager(this, 2)
        // Theme cells, whose view type is their layout id, take one of the two columns; any other
        // view type spans both.
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                if (adapter.getItemViewType(position) == R.layout.more_apps_item_no_title) 1 else 2
        }
        setContentView(RecyclerView(this).also {
            it.id = R.id.homeList
            it.layoutManager = grid
            it.adapter = adapter
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Runs on every scroll callback while the last row is visible; the loading and
                    // end guards in loadMore stop repeat requests.
                    if (adapter.itemCount > 0 && grid.findLastVisibleItemPosition() == adapter.itemCount - 1) loadMore()
                }
            })
        })
        lifecycleScope.launch {
            // The top card is optional: any failure reading or parsing home_top.json gives null,
            // which listOfNotNull then drops.
            val top = withContext(Dispatchers.IO) { runCatching { topItem(JSONObject(ContentApi.read("home_top.json"))) }.getOrNull() }
            val page = PageRepository.loadPages(0, PAGE_SIZE)
            offset = page.size
            // An empty first page ends paging at once and also leaves out the new-themes title.
            end = page.isEmpty()
            // Head order: the top card, then the subscription card for non-members only, then the
            // title only when there are themes.
            val head = listOfNotNull(
                top,
                SubscribeFeedItem(PRODUCT_ID).takeUnless { MembershipManager.isMember() },
                TitleItem(getString(R.string.home_new_themes)).takeIf { page.isNotEmpty() }
            )
            adapter.replaceItems(head + pageItems(page))
            loading = false
        }
    }

    private fun loadMore() {
        // Only one page request at a time, and none after the end has been reached.
        if (loading || end) return
        loading = true
        adapter.startLoadMore()
        lifecycleScope.launch {
            val page = PageRepository.loadPages(offset, PAGE_SIZE)
            // Advances by what actually came back: a page of 7 after a first page of 10 moves
            // offset from 10 to 17.
            offset += page.size
            end = page.isEmpty()
            // pageItems of an empty page is an empty list, so the last call adds no rows or ad
            // slot.
            adapter.addItems(pageItems(page))
            loading = false
        }
    }

    /** A page of themes and, after it, an ad slot. */
    private fun pageItems(page: List<PageItem>): List<Item> =
        if (page.isEmpty()) emptyList() else page.map(::ThemePageItem) + NativeAdItem(null)

    /**
     * Banner pages come from bannerList with intervalTime, or 3 when absent; themes come from
     * themeList. A missing bannerList gives a null banner list, and a missing themeList gives no
     * themes. A malformed entry throws, which the caller's runCatching turns into no top card.
     */
    private fun topItem(json: JSONObject): ThemeTopItem {
        fun pages(name: String) = json.optJSONArray(name)?.let { list ->
            (0 until list.length()).mapTo(ArrayList()) { PageItem.fromJson(list.getJSONObject(it)) }
        }
        val banner = HomeBanner(json.optInt("intervalTime", 3), pages("bannerList"))
        return ThemeTopItem(banner, pages("themeList").orEmpty().map(::ThemePageItem))
    }

    private companion object {
        /**
         * Number of themes asked for per page; when a full page returns, it is also the step
         * offset moves by.
         */
        const val PAGE_SIZE = 10
        /**
         * Product handed to the subscription card shown to non-members.
         */
        const val PRODUCT_ID = "premium_monthly"
    }
}
