/*
 * Tests the last step of the DIY theme flow: DiyThemeCompleteActivity for a whole theme and
 * DiyPartSaveActivity for a partial one. Each test puts a DiyCompleteTheme into MemoryCache under
 * the key the activity reads and starts the activity. It checks the preview keyboard, then waits
 * for the save into CustomThemeStore, which is read back from the single folder under the store
 * root. A receiver registered before each test counts "action_finish_diy_event" broadcasts, and
 * AdHelper.unlockedTypes is cleared first so that unlock results from one test do not leak into
 * another.
 */
package com.quaberia.diy.theme.complete

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cache.MemoryCache
import com.bralerix.model.CustomTheme2
import com.bralerix.model.CustomThemeStore
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.quaberia.diy.theme.preview.KeyboardViewLayout
import helper.AdHelper
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testutil.settle

@RunWith(RobolectricTestRunner::class)
class DiyCompleteTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Incremented by the receiver; each successful save is expected to send exactly one broadcast.
     */
    private var finishBroadcasts = 0

    @Before
    fun listen() {
        AdHelper.unlockedTypes.clear()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finishBroadcasts++
            }
        }, IntentFilter("action_finish_diy_event"))
    }

    /** A theme with a picked image, red letters and 60% keys. */
    private fun theme(unlocked: String?) = DiyCompleteTheme().apply {
        theme = CustomTheme2(textColor = Color.RED, keyBorderOpacity = 60)
        imageBitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        // A comma-separated list of unlocked part numbers, or null for none; "0,1,3" makes the
        // complete screen offer Save instead of Unlock.
        unlockedTypes = unlocked
    }

    /**
     * single() requires exactly one saved theme folder under the store root and throws if there
     * are none or several.
     */
    private fun saved(): JSONObject = JSONObject(File(CustomThemeStore.root(app).listFiles()!!.single(), "theme.json").readText())

    private fun hasBackground() = File(CustomThemeStore.root(app).listFiles()!!.single(), "background.png").exists()

    @Test
    fun unlocksEachPartByAdThenSavesAndCloses() {
        MemoryCache.put("key_custom_theme", theme(null))
        val activity = Robolectric.buildActivity(DiyThemeCompleteActivity::class.java).setup().get()
        val button = activity.findViewById<Button>(R.id.btnAction)
        assertEquals("Unlock", button.text)
        // The preview already shows the theme's red letters while the parts are still locked.
        assertEquals(Color.RED, activity.findViewById<KeyboardViewLayout>(R.id.keyboardView).primaryTexts[0].currentTextColor)

        button.performClick()
        // Runs the pending fragment transaction so the DownloadDialog tag can be found right after
        // the click.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("DownloadDialog") != null)
        // The long wait covers the whole unlock-and-save run; at the end all three parts "0", "1"
        // and "3" are in AdHelper.unlockedTypes.
        assertTrue(settle(20000) { activity.isFinishing })
        assertEquals(setOf("0", "1", "3"), AdHelper.unlockedTypes)
        assertEquals(listOf(Color.RED, 60), saved().run { listOf(getInt("textColor"), getInt("keyBorderOpacity")) })
        assertTrue(hasBackground())
        assertEquals(1, finishBroadcasts)
    }

    @Test
    fun failedSaveShowsErrorAndOffersButtonAgain() {
        // A plain file written at the store root's path means the theme folder cannot be made, so
        // the save fails.
        CustomThemeStore.root(app).writeText("not a folder")
        MemoryCache.put("key_custom_theme", theme("0,1,3"))
        val activity = Robolectric.buildActivity(DiyThemeCompleteActivity::class.java).setup().get()
        val button = activity.findViewById<Button>(R.id.btnAction)
        assertEquals("Save", button.text)

        button.performClick()
        // Waits for any toast, then checks that it is the save error and that the button is still
        // there for another try.
        assertTrue(settle(20000) { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(app.getString(R.string.error_custom_theme_save), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, button.visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun partSaveShowsLockedPartsInDefaultStyleAndSavesOnlyTheBackground() {
        // DiyPartSaveActivity reads "key_save_part", and only part "0" is unlocked here.
        MemoryCache.put("key_save_part", theme("0"))
        val activity = Robolectric.buildActivity(DiyPartSaveActivity::class.java).setup().get()
        val keyboard = activity.findViewById<KeyboardViewLayout>(R.id.keyboardView)
        // Locked parts fall back to the default look: white letters instead of red, and key alpha
        // 51, which is 20% of 255. This matches the keyBorderOpacity of 20 saved below, not the
        // theme's 60.
        assertEquals(Color.WHITE, keyboard.primaryTexts[0].currentTextColor)
        assertEquals(51, Color.alpha((keyboard.primaryTexts[0].background as GradientDrawable).color!!.defaultColor))

        // No click is needed; the part save runs by itself and finishes the activity.
        assertTrue(settle(20000) { activity.isFinishing })
        assertEquals("[\"0\"]", saved().getJSONArray("parts").toString())
        assertEquals(listOf(Color.WHITE, 20), saved().run { listOf(getInt("textColor"), getInt("keyBorderOpacity")) })
        assertTrue(hasBackground())
        assertEquals(1, finishBroadcasts)

        // With only create() run, clicking the action button finishes the activity at once.
        val created = Robolectric.buildActivity(DiyPartSaveActivity::class.java).create().get()
        created.findViewById<Button>(R.id.btnAction).performClick()
        assertTrue(created.isFinishing)
    }
}
