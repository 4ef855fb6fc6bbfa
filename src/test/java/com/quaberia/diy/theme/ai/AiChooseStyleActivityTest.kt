/*
 * Tests AiChooseStyleActivity, which loads a picture from its "download_url" extra and a style
 * list from ai/styles.json on the local ContentServer. Test images are small single-colour PNGs,
 * so a preview is identified by reading its centre pixel; native graphics mode is needed for real
 * pixels. The tests cover selecting a style by tap, an error view whose retry button reloads the
 * styles once the JSON exists, finishing at once when the extra is null or empty, and the layout
 * of BgAiProgressHeaderView.
 */
package com.quaberia.diy.theme.ai

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.ai.view.BgAiProgressHeaderView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import testutil.ContentServer
import testutil.settle

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiChooseStyleActivityTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Glide.tearDown drops Glide's singleton after each test, so image loads from one test do not
     * carry into the next.
     */
    @After fun tearDown() = Glide.tearDown()

    /**
     * Writes an 8 by 8 bitmap filled with one colour as a PNG under tmp.root; a name with a folder
     * part, such as ai/a.png, needs that folder to exist first.
     */
    private fun png(name: String, color: Int) = File(tmp.root, name).outputStream().use {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    /**
     * Two styles whose preview paths are relative to the server root; the second, Oil, previews as
     * blue in the first test.
     */
    private val styles = """[{"id":"a","name":"Anime","preview":"ai/a.png"},{"id":"b","name":"Oil","preview":"ai/b.png"}]"""

    private fun start(url: String?) = Robolectric.buildActivity(AiChooseStyleActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AiChooseStyleActivity::class.java).putExtra("download_url", url)).setup().get()

    /**
     * Returns the colour at the centre of ivPreview's bitmap, or null while the image view holds
     * no BitmapDrawable, for example before the picture has loaded.
     */
    private fun Activity.previewColor(): Int? {
        val d = findViewById<View>(R.id.ivPreview).let { (it as android.widget.ImageView).drawable } as? BitmapDrawable
        return d?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }
    }

    private fun Activity.rows() = findViewById<RecyclerView>(R.id.rvStyle)

    @Test
    fun showsPictureAndStylesAndATapSelectsAStyle() = ContentServer(tmp.root).use { server ->
        png("pic.png", Color.RED); tmp.newFolder("ai"); png("ai/a.png", Color.GREEN); png("ai/b.png", Color.BLUE)
        server.put("ai/styles.json", styles)
        val activity = start("http://127.0.0.1:8080/pic.png")
        // Waits for both conditions: two style rows bound and the red picture shown in the
        // preview.
        assertTrue(settle { activity.rows().childCount == 2 && activity.previewColor() == Color.RED })
        assertEquals("Oil", activity.rows().findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<android.widget.TextView>(R.id.tvStyleName).text)
        // Tapping the second row selects Oil, whose preview b.png is blue, and marks only that row
        // as selected.
        activity.rows().getChildAt(1).performClick()
        assertTrue(settle { activity.previewColor() == Color.BLUE })
        assertTrue(activity.rows().findViewHolderForAdapterPosition(1)!!.itemView.isSelected)
        assertFalse(activity.rows().findViewHolderForAdapterPosition(0)!!.itemView.isSelected)
    }

    @Test
    fun missingStylesShowErrorAndRetryLoadsThemOnceThere() = ContentServer(tmp.root).use { server ->
        png("pic.png", Color.RED)
        val activity = start("http://127.0.0.1:8080/pic.png")
        // The retry control is the first Button found inside statusView; with no styles.json on
        // the server, loading fails and the status view shows it.
        val retry = activity.findViewById<ViewGroup>(R.id.statusView).button()!!
        assertTrue(settle { retry.isShown })
        // styles.json is put only after the failure, so the retry click is what loads the two rows
        // and hides the retry button.
        server.put("ai/styles.json", styles)
        retry.performClick()
        assertTrue(settle { activity.rows().childCount == 2 })
        assertFalse(retry.isShown)
    }

    @Test
    fun closesAtOnceWithoutPicture() {
        assertTrue(start(null).isFinishing)
        // An empty string finishes the activity just as a missing extra does.
        assertTrue(start("").isFinishing)
    }

    @Test
    fun headerExampleShowsAllItsParts() {
        // A plain Activity hosts the header, so the view is checked on its own, without
        // AiChooseStyleActivity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val header = BgAiProgressHeaderView(activity, null)
        activity.setContentView(FrameLayout(activity).apply { addView(header) })
        // Waits so the header is laid out before the widths are checked.
        settle(200)
        val b = header.binding
        assertEquals(b.root, header.getChildAt(0))
        listOf(b.ivContent, b.bgContentCover, b.ivFailed, b.loadingGeneral, b.progressBar, b.tvState,
            b.tvProgressText, b.tvCheckNow).forEach { assertTrue(it.isShown && it.width > 0) }
        assertEquals("Check now", b.tvCheckNow.text.toString())
    }

    /**
     * Searches depth first in child order: a child that is a Button is returned, otherwise that
     * child's own subtree is searched; null comes back when there is no Button below.
     */
    private fun ViewGroup.button(): Button? = (0 until childCount).map { getChildAt(it) }
        .firstNotNullOfOrNull { it as? Button ?: (it as? ViewGroup)?.button() }
}
