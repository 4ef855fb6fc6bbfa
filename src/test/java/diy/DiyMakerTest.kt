/*
 * Drives DiyMakerActivity with a striped image passed through EXTRA_IMAGE and checks that each
 * tab's control changes the shared DiyViewModel and the preview keyboard. Tabs are opened by
 * clicking children of llTabs, and each tab shows a fixed set of panels, which visible checks. The
 * Next button hands the finished theme to DiyThemeCompleteActivity through MemoryCache. The blur,
 * key opacity, text colour and blurred background must all survive that hand-off.
 */
package diy

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import cache.MemoryCache
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.quaberia.diy.theme.preview.KeyboardViewLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import testutil.settle
import viewmodel.DiyViewModel

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DiyMakerTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** Moves the seek bar of a DIY panel as a user would. */
    private fun drag(activity: DiyMakerActivity, panel: Int, value: Int) {
        // The seek bar is taken to be the panel's second child; setting progress alone is not a
        // user change, so the listener is called directly with fromUser true.
        val bar = (activity.findViewById<ViewGroup>(panel)).getChildAt(1) as SeekBar
        bar.progress = value
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, value, true)
    }

    /**
     * Compares the visible panels, in the fixed order of this list, to ids, so ids must be given
     * in that order; an empty ids means no panel is visible.
     */
    private fun visible(activity: DiyMakerActivity, vararg ids: Int) =
        listOf(R.id.diyBlurLayout, R.id.diyAlphaLayout, R.id.diySoundLayout, R.id.diyFontLayout, R.id.flKbControl2)
            .filter { activity.findViewById<View>(it).visibility == View.VISIBLE } == ids.toList()

    @Test
    fun makesThemeOnPickedImageAndGoesNext() {
        val image = folder.newFile("bg.png")
        val stripes = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        // Columns alternate black and white, so any blur mixes neighbours: pixel (0, 10) is black
        // before blurring and not black after.
        for (x in 0 until 40) for (y in 0 until 20) stripes.setPixel(x, y, if (x % 2 == 0) Color.BLACK else Color.WHITE)
        image.outputStream().use { stripes.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), DiyMakerActivity::class.java)
            .putExtra(DiyMakerActivity.EXTRA_IMAGE, Uri.fromFile(image).toString())
        val activity = Robolectric.buildActivity(DiyMakerActivity::class.java, intent).setup().get()
        val model = DiyViewModel.of(activity)
        val keyboard = activity.findViewById<KeyboardViewLayout>(R.id.kbLayout)
        // The background keeps the picked image's width of 40 pixels.
        assertEquals(40, model.kbBackground.value!!.width)
        assertTrue(visible(activity, R.id.diyBlurLayout))

        drag(activity, R.id.diyBlurLayout, 5)
        val blurred = model.kbBackground.value!!
        assertEquals(5, model.previewTheme.blur)
        assertNotEquals(Color.BLACK, blurred.getPixel(0, 10))

        val tabs = activity.findViewById<ViewGroup>(R.id.llTabs)
        tabs.getChildAt(1).performClick()
        assertTrue(visible(activity, R.id.diyAlphaLayout))
        drag(activity, R.id.diyAlphaLayout, 60)
        val key = keyboard.primaryTexts[0].background as GradientDrawable
        // Key opacity 60 becomes alpha 153, which is 60% of 255.
        assertEquals(153, Color.alpha(key.color!!.defaultColor))

        tabs.getChildAt(3).performClick()
        assertTrue(visible(activity, R.id.diyFontLayout, R.id.flKbControl2))
        // The font panel's third child is the red colour choice.
        activity.findViewById<ViewGroup>(R.id.diyFontLayout).getChildAt(2).performClick()
        assertEquals(Color.RED, keyboard.primaryTexts[0].currentTextColor)
        tabs.getChildAt(4).performClick()
        // The fifth tab shows none of the listed panels.
        assertTrue(visible(activity))

        activity.findViewById<View>(R.id.llNext).performClick()
        settle(200)
        assertEquals("com.quaberia.diy.theme.complete.DiyThemeCompleteActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        // Next leaves the finished theme in MemoryCache under "key_custom_theme" for the complete
        // screen.
        val theme = MemoryCache.get<DiyCompleteTheme>("key_custom_theme", null, false)!!
        assertEquals(listOf(5, 60, Color.RED), theme.theme.run { listOf(blur, keyBorderOpacity, textColor) })
        assertEquals(blurred, theme.adjustImageBitmap)
    }
}
