/*
 * Builds MyWallpapersActivity under Robolectric over entries written to WallpaperLocalSource. It
 * checks grouping by kind, delete mode, removal from the store, and the empty view that leads
 * home.
 */
package app.wallpaper

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.butterfly.anime.man.R
import home.HomeActivity
import mywallpapers.MyWallpapersActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.settle
import wallpaperdata.WallpaperLocalSource

@RunWith(RobolectricTestRunner::class)
class WallpaperManagementTest {
    /**
     * The lazy build means the activity is created when a test first reads the list. In the first
     * test that happens after the three writes.
     */
    private val activity by lazy { Robolectric.buildActivity(MyWallpapersActivity::class.java).setup().get() }
    private val list by lazy { activity.findViewById<RecyclerView>(R.id.recycler_view) }

    private fun rows() = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Only delete controls that are on screen count, which is how delete mode shows.
     */
    private fun deleteControls() = rows().mapNotNull { it.findViewById<View>(R.id.tvDelete) }.filter { it.isShown }

    @Test
    fun listsKeptWallpapersByKindAndDeletesOneInDeleteMode() {
        WallpaperLocalSource.add(0, "file:///kept/a.jpg")
        WallpaperLocalSource.add(1, "file:///kept/b.mp4")
        WallpaperLocalSource.add(0, "file:///kept/c.jpg")
        // Three entries plus two headers make 5 rows: Static over a.jpg and c.jpg, then Live over
        // b.mp4.
        settle { rows().size == 5 }
        assertEquals(listOf("▾ Static", "▾ Live"), rows().filterIsInstance<TextView>().map { it.text.toString() })
        assertEquals(0, deleteControls().size)

        activity.findViewById<View>(R.id.tvDeleteMode).performClick()
        settle { deleteControls().size == 3 }
        // The first shown control belongs to a.jpg. Removing it leaves 4 rows, and the store holds
        // b.mp4 and c.jpg.
        deleteControls().first().performClick()
        settle { rows().size == 4 }

        assertEquals(listOf("file:///kept/b.mp4", "file:///kept/c.jpg"), WallpaperLocalSource.all().map { it.uri })
        assertEquals(2, deleteControls().size)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llEmpty).visibility)
    }

    @Test
    fun withNothingKeptShowsTheEmptyViewWhoseFindMoreOpensHome() {
        // Robolectric gives each test fresh preferences, so nothing from the other test is kept
        // here.
        settle(300)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llEmpty).visibility)
        assertEquals(0, list.adapter!!.itemCount)
        // Find More starts HomeActivity.
        activity.findViewById<View>(R.id.llFindMore).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
