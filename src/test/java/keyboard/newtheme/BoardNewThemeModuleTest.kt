/*
 * Tests BoardNewThemeModule through BoardExampleActivity against pages.json on a ContentServer.
 * With no server the list stays hidden, and calling onShow again on the empty board fetches once
 * the server is up. A fresh board shows a daily page of 10 themes that starts at an offset set by
 * the weekday. Its header image follows the selected row, the keyboard card opens
 * ThemeDownloadActivity for that theme, and the back button removes the board's views.
 */
package keyboard.newtheme

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.ui.themes.download.ThemeDownloadActivity
import com.ikeyboard.theme.butterfly.anime.man.R
import java.util.Calendar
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.ContentServer
import testutil.settle

@RunWith(RobolectricTestRunner::class)
class BoardNewThemeModuleTest {
    @get:Rule val folder = TemporaryFolder()

    private fun start() = Robolectric.buildActivity(BoardExampleActivity::class.java).setup().get()

    @Test
    fun showsTodaysPageAndOpensTheSelectedTheme() {
        var board = start()
        var list = board.findViewById<RecyclerView>(R.id.recyclerView)
        val loading = { board.findViewById<View>(R.id.loadingBar).visibility == View.VISIBLE }
        assertTrue("unreachable list stays hidden", settle { list.visibility == View.GONE && !loading() })

        ContentServer(folder.root).use { server ->
            val themes = (0 until 70).map { JSONObject().put("key", "t$it").put("title", "Theme $it").put("thumbUrl", "t$it.png") }
            server.put("pages.json", JSONArray(themes).toString())
            board.module.onShow()
            assertTrue("an empty board fetches again when shown", settle { list.visibility == View.VISIBLE && list.childCount > 0 })
            board = start()
            list = board.findViewById(R.id.recyclerView)
            // Sunday is day 1 and Saturday is day 7, so the page starts at theme 0 on Sunday and
            // at theme 60 on Saturday.
            val offset = (Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1) * 10
            // Reads the Glide target tag on ivKeyboard; its text contains the thumbnail file name,
            // so it shows which theme is in the header.
            val header = { board.findViewById<View>(R.id.ivKeyboard).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString() }
            assertTrue(settle { list.visibility == View.VISIBLE && !loading() && list.childCount > 0 })
            assertEquals("Theme $offset", (list.getChildAt(0) as TextView).text)
            assertTrue(header(), header().contains("t$offset.png"))

            // Tapping the third row selects theme offset + 2, and the header follows it.
            list.getChildAt(2).performClick()
            settle(200)
            assertTrue(header(), header().contains("t${offset + 2}.png"))
            board.findViewById<View>(R.id.cardKeyboard).performClick()
            // The theme is opened from the application context, so the started intent is read from
            // the application's shadow.
            val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(ThemeDownloadActivity::class.java.name, opened.component?.className)
            assertEquals("Theme ${offset + 2}", opened.getStringExtra("theme_title"))

            board.findViewById<View>(R.id.backBtn).performClick()
            // The back button runs hideRequest, which removes all of the board's views.
            assertEquals(null, board.findViewById<View>(R.id.recyclerView))
        }
    }
}
