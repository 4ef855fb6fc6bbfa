package ralvetra

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.ikeyboard.theme.butterfly.anime.man.R
import java.io.File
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
import theme.ThemeManager

@RunWith(RobolectricTestRunner::class)
class RalveTraPackTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0)

    private fun server() = ContentServer(folder.root).also {
        File(folder.root, "p.png").writeBytes(png)
        it.put("theme.zip", "x".repeat(40_000))
    }

    private fun start(json: String): Activity = Robolectric.buildActivity(
        RalveTraPackActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), RalveTraPackActivity::class.java).putExtra(RalveTraPackActivity.EXTRA_PACK, json)
    ).setup().get().also { settle(500) }

    private fun Activity.view(page: Int, id: Int): View = findViewById<View>(page).findViewById(id)

    private fun Activity.click(page: Int, id: Int) = view(page, id).performClick()

    private fun shown(v: View) = settle { v.isShown }

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun keyboardTabUnlocksDownloadsAndApplies() = server().use {
        val a = start("""{"key":"kb1","title":"Butterfly","lock":1,"keyboard":{"preview":"p.png","url":"theme.zip"}}""")
        val page = R.id.pageKeyboard
        assertTrue(settle { (a.view(page, R.id.imgThemePreview) as ImageView).drawable is BitmapDrawable })
        a.click(page, R.id.btnUnlock)
        assertTrue(shown(a.view(page, R.id.btnDownload)))
        a.click(page, R.id.btnDownload)
        assertTrue(shown(a.view(page, R.id.btnApply)))
        assertEquals(100, (a.view(page, R.id.progressDownload) as android.widget.ProgressBar).progress)
        a.click(page, R.id.btnApply)
        settle(300)
        assertEquals("kb1", ThemeManager.getInstance().currentTheme?.name)
        assertEquals(TryoutKeyboardActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }

    @Test
    fun failedKeyboardDownloadShowsSnackbar() = server().use {
        val a = start("""{"key":"kb2","lock":0,"keyboard":{"url":"missing.zip"}}""")
        a.click(R.id.pageKeyboard, R.id.btnDownload)
        assertTrue(settle { "Download failed" in texts(a.window.decorView) })
        assertTrue(a.view(R.id.pageKeyboard, R.id.btnDownload).isShown)
    }
}
