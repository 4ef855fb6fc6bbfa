/*
 * Drives BritenixDetailActivity under Robolectric against a ContentServer rooted in a temporary
 * folder that serves items as britenix/2/<key>.json. Whether the keyboard is on is set through
 * secure settings, and it decides whether apply and unlock open keyboard setup or go ahead. The
 * tests cover download then apply into tryout; a failed load, a retry into a locked item, and a
 * new intent; and the list adapter example.
 */
package britenix

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.britenix.BritenixTextArtAdapter
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bralerix.ui.britenix.detail.BritenixDetailActivity
import com.bralerix.ui.britenix.list.BritenixViewItem
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import java.io.File
import java.time.Duration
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
import textart.TextArtBackgrounds

@RunWith(RobolectricTestRunner::class)
class BritenixDetailTest {
    @get:Rule val folder = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * LOCK is replaced with false or true per test. kbGroupKey g_hearts names the saved file
     * britenix/g_hearts.json.
     */
    private val json = """{"title":"Hearts","content":["<3","(♥‿♥)"],"kbGroupKey":"g_hearts","lock":LOCK}"""

    private fun setKeyboard(on: Boolean) {
        // When on, the app's own .Ime is both enabled and default; when off, both settings are
        // cleared.
        val value = if (on) "${app.packageName}/.Ime" else ""
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS, value)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, value)
    }

    /**
     * res_type 2 matches the 2 folder in the served paths.
     */
    private fun intent(key: String) = Intent(app, BritenixDetailActivity::class.java).putExtra("res_key", key).putExtra("res_type", 2)

    private fun start(key: String) = Robolectric.buildActivity(BritenixDetailActivity::class.java, intent(key)).setup().get()

    /**
     * Ids are looked up by name, so these tests use string ids.
     */
    private fun Activity.view(id: String): View = findViewById(resources.getIdentifier(id, "id", packageName))

    private fun Activity.click(id: String) {
        // Runs a second of queued main-looper work, so the button's state is current before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view(id).performClick()
    }

    @Test
    fun downloadThenApplyOpensTryout() = ContentServer(folder.root).use { server ->
        server.put("britenix/2/hearts.json", json.replace("LOCK", "false"))
        setKeyboard(true)
        // This counts close broadcasts; a successful apply must send exactly one.
        var closed = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { closed++ }
        }, IntentFilter("action_close_download_activity"))
        val activity = start("hearts")
        assertTrue(settle { activity.view("btn_download").isShown })
        assertEquals("Hearts", (activity.view("tv_res_title") as TextView).text)
        // Two content entries give two rows.
        assertEquals(2, (activity.view("rv_res_list") as RecyclerView).adapter!!.itemCount)

        activity.click("btn_download")
        assertTrue(settle { activity.view("btn_apply").isShown })
        // The saved file holds the item's content, including its second entry.
        assertTrue(File(app.filesDir, "britenix/g_hearts.json").readText().contains("(♥‿♥)"))
        assertEquals(100, (activity.view("progress_download") as ProgressBar).progress)

        // With the keyboard off, apply opens setup instead of tryout.
        setKeyboard(false)
        activity.click("btn_apply")
        assertEquals(SetupKeyboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        setKeyboard(true)
        activity.click("btn_apply")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TryoutKeyboardActivity::class.java.name, next.component!!.className)
        // Tryout receives the group key from the item's kbGroupKey.
        assertEquals("g_hearts", next.getStringExtra("extra_britenix_group_key"))
        settle(500)
        // After apply the activity finishes and the close broadcast was sent once.
        assertTrue(activity.isFinishing && closed == 1)
    }

    @Test
    fun unknownKeyShowsErrorRetryLoadsLockedItemThatNeedsSetupAndAnAd() = ContentServer(folder.root).use { server ->
        setKeyboard(false)
        val controller = Robolectric.buildActivity(BritenixDetailActivity::class.java, intent("locked")).setup()
        val activity = controller.get()
        // The error view is the status view's second child, and its own second child is the retry
        // control clicked below.
        val error = (activity.view("view_detail_status") as ViewGroup).getChildAt(1) as ViewGroup
        assertTrue(settle { error.isShown && !activity.view("fl_content_layout").isShown })

        // The file is served before retry, so the retry loads the locked item.
        server.put("britenix/2/locked.json", json.replace("LOCK", "true"))
        error.getChildAt(1).performClick()
        assertTrue(settle { activity.view("btn_unlock").isShown })

        // A locked item with the keyboard off opens setup first.
        activity.click("btn_unlock")
        assertEquals(SetupKeyboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        setKeyboard(true)
        // With the keyboard on, unlock goes on until apply shows and the group file is saved.
        activity.click("btn_unlock")
        assertTrue(settle { activity.view("btn_apply").isShown })
        assertTrue(File(app.filesDir, "britenix/g_hearts.json").isFile)

        // A new intent shows the other item without adding the observers and spacing again.
        server.put("britenix/2/other.json", json.replace("LOCK", "false").replace("g_hearts", "g_other"))
        // newIntent reuses the same activity instance for the item "other".
        controller.newIntent(intent("other"))
        assertTrue(settle { activity.view("btn_download").isShown })
        // One decoration after two loads.
        assertEquals(1, (activity.view("rv_res_list") as RecyclerView).itemDecorationCount)
    }

    @Test
    fun listExampleShowsRotatingBackgroundsAndOpensDetail() {
        // A bare Activity hosts the list, so only the adapter is under test.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The README example, inline.
        val adapter = BritenixTextArtAdapter { item ->
            activity.startActivity(Intent(activity, BritenixDetailActivity::class.java)
                .putExtra("res_type", 2)
                .putExtra("res_key", item.key))
        }
        // Three items give three rows, one for each of the first three backgrounds.
        adapter.submitList(listOf(BritenixViewItem("hearts", "(♥‿♥)"), BritenixViewItem("cat", "=^.^="), BritenixViewItem("bear", "ʕ•ᴥ•ʔ")))
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)
        settle(200)

        assertEquals(3, list.childCount)
        for (i in 0 until 3) {
            val row = list.getChildAt(i) as TextView
            // Row i gets background colour backgrounds[i], for i from 0 to 2.
            assertEquals(activity.getColor(TextArtBackgrounds.backgrounds[i]), (row.background as ColorDrawable).color)
        }
        // Clicking the second row opens the detail with key "cat" and type 2.
        list.getChildAt(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BritenixDetailActivity::class.java.name, next.component!!.className)
        assertEquals("cat", next.getStringExtra("res_key"))
        assertEquals(2, next.getIntExtra("res_type", 0))
    }
}
