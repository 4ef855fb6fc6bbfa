/*
 * Starts HomeActivity and checks its HomeAdapter feed, which ContentServer serves from
 * home_top.json and pages.json. start waits until the adapter holds any rows. The first test sets
 * the remote "diy_icon" default to "1" so the top card shows the AI entry, then checks the banner
 * timer, clicks on the top card and loading more on scroll. The second test runs with no content
 * server and expects only the fixed rows.
 */
package home

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ikeyboard.theme.butterfly.anime.man.R
import config.ConfigManager
import embedded.EmbeddedAd
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.ContentServer
import testutil.settle

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Builds a theme record whose key, title and file names all derive from i, so theme(201) has
     * the title "Theme 201".
     */
    private fun theme(i: Int) = JSONObject().put("key", "t$i").put("title", "Theme $i").put("thumbUrl", "t$i.png").put("packageUrl", "t$i.zip")

    private fun start(): Pair<HomeActivity, HomeAdapter> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val adapter = home.findViewById<RecyclerView>(R.id.homeList).adapter as HomeAdapter
        assertTrue(settle { adapter.itemCount > 0 })
        return home to adapter
    }

    @Test
    fun showsTopCardAndThemePagesAndLoadsTheNextPage() = ContentServer(folder.root).use { server ->
        val banners = JSONArray(listOf(theme(100), theme(101)))
        // Two banners that rotate every intervalTime of 2 seconds, and two top themes.
        server.put("home_top.json", JSONObject().put("intervalTime", 2).put("bannerList", banners)
            .put("themeList", JSONArray(listOf(theme(200), theme(201)))).toString())
        // 25 themes, more than one page of 10.
        server.put("pages.json", JSONArray((0 until 25).map(::theme)).toString())
        ConfigManager.getInstance().getString("diy_icon")
        val configs = FirebaseRemoteConfig.getInstance().defaultConfigsCache.container!!.configs
        // Overrides the default; the finally block puts "0" back so the override does not reach
        // later tests.
        configs.put("diy_icon", "1")
        try {
            val (home, adapter) = start()
            // top card, subscribe entry, title, 10 themes, ad slot, load-more row
            assertEquals(15, adapter.itemCount)
            val top = adapter.themeTopHolder!!
            // With diy_icon set to "1", the plain DIY icon is hidden and the AI card is shown.
            assertEquals(View.GONE, top.binding.ivDiy.visibility)
            assertEquals(View.VISIBLE, top.binding.cardDiyAi.visibility)
            // Advancing the main looper by the 2 second interval moves the banner from position 0
            // to position 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertEquals(1, top.bannerPosition)

            top.binding.previewIV2.performClick()
            // previewIV2 opens the second top theme, whose title is "Theme 201".
            assertEquals("Theme 201", shadowOf(home).nextStartedActivity.getStringExtra("theme_title"))
            top.binding.flDiy.performClick()
            assertEquals("com.quaberia.diy.theme.ai.AiChooseStyleActivity", shadowOf(home).nextStartedActivity.component?.className)

            home.findViewById<RecyclerView>(R.id.homeList).scrollToPosition(adapter.itemCount - 1)
            // Scrolling to the last row, the load-more row, makes the adapter load another page,
            // so its count grows to at least 26.
            assertTrue(settle { adapter.itemCount >= 26 })
        } finally {
            configs.put("diy_icon", "0")
        }
    }

    @Test
    fun withNoContentTheFeedHoldsNoThemes() {
        val (_, adapter) = start()
        // the subscribe entry and the load-more row
        assertEquals(2, adapter.itemCount)
        // an ad that arrives for an index that no longer holds an ad slot is dropped
        adapter.setEmbeddedAdAt(0, EmbeddedAd::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance())
        // Row 0 is still the subscribe entry after the ad is dropped.
        assertEquals(R.layout.item_subscribe_feed_action, adapter.getItemViewType(0))
    }
}
