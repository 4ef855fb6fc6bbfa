/*
 * Tests the puzzle wallpaper flow: ZenleVexActivity builds an image from an InsStoryTemplate,
 * saves it and opens ZenleVexResultActivity, which sets the picture as a wallpaper. The template
 * is a 900 by 1600 blue background with a gray photo slot inset by 100 units. Tapping the slot
 * asks for content, and the picked red PNG fills it. The checks on the saved file compare pixel
 * colours at points worked out from the template's geometry. A locked template must show
 * UnlockDialog on save and produce a result only after the dialog's positive button is clicked.
 */
package puzzle

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.bralerix.ui.maker.PhotoMakerView
import com.bralerix.ui.maker.data.InsStoryTemplate
import com.bralerix.ui.puzzle.create.ZenleVexActivity
import com.bralerix.ui.puzzle.result.ZenleVexResultActivity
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import photo.ImageLayer
import photo.Layer
import testutil.settle
import utils.Event
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PuzzleWallpaperTest {
    @get:Rule val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Layer 0 covers the whole canvas in blue; layer 1 is the photo slot from (100, 100) to (800,
     * 1500).
     */
    private fun template(lock: Boolean) = InsStoryTemplate(900f, 1600f, listOf(
        Layer(RectF(0f, 0f, 900f, 1600f), Color.BLUE),
        ImageLayer(RectF(100f, 100f, 800f, 1500f), Color.GRAY)
    ), lock)

    /**
     * The template travels as the "extra_from_story_template" extra; null is passed to test the
     * missing case.
     */
    private fun start(template: InsStoryTemplate?) = Robolectric.buildActivity(ZenleVexActivity::class.java,
        Intent(app, ZenleVexActivity::class.java).putExtra("extra_from_story_template", template)).setup().get()
        .also { settle(300) }

    /**
     * A 40 by 30 solid red PNG, written to tmp.root as red.png.
     */
    private fun redPng() = File(tmp.root, "red.png").apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call uses up one started
     * activity; anything other than the result screen gives null.
     */
    private fun resultIntent(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
        ?.takeIf { it.component?.className == ZenleVexResultActivity::class.java.name }

    @Test
    fun pickedPhotoIsSavedAsNineBySixteenPng() {
        val activity = start(template(lock = false))
        val maker = activity.findViewById<PhotoMakerView>(R.id.makerView)
        val layer = maker.layerManager!!.layers[1] as ImageLayer
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A down and an up at the slot's centre count as a tap, which starts an
            // ACTION_GET_CONTENT pick.
            maker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, layer.bounds.centerX(), layer.bounds.centerY(), 0))
        val pick = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // Returns the red file as the pick result, so the slot's bitmap is loaded from it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(redPng())))
        assertTrue(settle { layer.bitmap != null })

        activity.findViewById<View>(R.id.tvSave).performClick()
        var result: Intent? = null
        assertTrue(settle { resultIntent(activity)?.also { result = it } != null })
        assertTrue(activity.isFinishing)
        val uri = result!!.getParcelableExtra<Uri>("key_make_result_uri")!!
        val png = BitmapFactory.decodeFile(uri.path)
        // The output keeps the template's 900 to 1600 shape, a 16/9 ratio within 0.02.
        assertEquals(16f / 9f, png.height.toFloat() / png.width, 0.02f)
        assertEquals(Color.RED, png.getPixel(png.width / 2, png.height / 2))
        // For an output 1600 pixels high this is 800 - 750 + 2 = 52, above the slot's top edge at
        // 100, so the pixel comes from the blue background.
        assertEquals(Color.BLUE, png.getPixel(png.width / 2, png.height / 2 - png.height * 1500 / 3200 + 2))
    }

    @Test
    fun resultDialogSetsLockScreenWallpaper() {
        val intent = Intent(app, ZenleVexResultActivity::class.java).putExtra("key_make_result_uri", Uri.fromFile(redPng()))
        val activity = Robolectric.buildActivity(ZenleVexResultActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.tvSetWallpaper).performClick()
        settle(300)
        // The wallpaper choice is a dialog fragment tagged ZenleVexDialog.
        val dialog = activity.supportFragmentManager.findFragmentByTag("ZenleVexDialog") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.setAsLockscreenTV).performClick()
        val wallpapers = WallpaperManager.getInstance(app)
        // getWallpaperFile returns an open descriptor, which is closed here; only the lock screen
        // gets a file, and the home screen stays null.
        assertTrue(settle { wallpapers.getWallpaperFile(WallpaperManager.FLAG_LOCK)?.apply { close() } != null })
        assertEquals(null, wallpapers.getWallpaperFile(WallpaperManager.FLAG_SYSTEM))
        // The choice is logged under the EventTracker tag with target=screenlock.
        assertTrue(settle { ShadowLog.getLogsForTag("EventTracker").any { "target=screenlock" in it.msg } })
    }

    @Test
    fun missingTemplateClosesAndLockedTemplateSavesAfterTheAd() {
        assertTrue(start(null).isFinishing)

        val activity = start(template(lock = true)) as FragmentActivity
        // An unlock event sent before any save is asked for shows no UnlockDialog.
        ViewModelProvider(activity)[PuzzleViewModel::class.java].unlockEvent.value = Event(PuzzleViewModel.Unlock(true))
        settle(100)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("UnlockDialog"))
        activity.findViewById<View>(R.id.tvSave).performClick()
        settle(300)
        // Saving a locked template starts no result screen and shows UnlockDialog instead; its
        // positive button leads to the result.
        assertEquals(null, resultIntent(activity))
        val unlock = activity.supportFragmentManager.findFragmentByTag("UnlockDialog") as DialogFragment
        (unlock.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(settle { resultIntent(activity) != null })
    }
}
