/*
 * Tests RalveTraPackActivity, which shows a pack passed as JSON in EXTRA_PACK, with pages for its
 * keyboard theme and wallpapers and an unlock panel for the whole pack. Files come from a
 * ContentServer. In the tests that set wallpapers, WallpaperShadow replaces setBitmap on
 * WallpaperManager and records each bitmap by flag. Locked parts ("lock":1) need an unlock click
 * before download or apply, while free parts go straight to download. The tests follow unlock,
 * download and apply on each page, failure and retry, and the panel that unlocks and applies
 * keyboard, wallpaper and font together, including its slide animations.
 */
package ralvetra

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import coolfont.CoolFontManager
import java.time.Duration
import ralvetra.unlock.RalveTraUnlockAdapter
import ralvetra.unlock.RalveTraUnlockFragment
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import wallpaperdata.WallpaperLocalSource
import testutil.ContentServer
import testutil.settle
import theme.ThemeManager

/** The platform's wallpapers (Robolectric's own shadow needs a newer SDK than the tests run). */
@Implements(WallpaperManager::class)
class WallpaperShadow {
    /**
     * Records the bitmap under its flag instead of setting a wallpaper, and returns 1 as the
     * call's result.
     */
    @Implementation
    fun setBitmap(bitmap: Bitmap?, crop: Rect?, backup: Boolean, which: Int): Int {
        set[which] = bitmap
        return 1
    }

    companion object {
        /**
         * Static across tests, so start clears it after each activity is set up.
         */
        val set = HashMap<Int, Bitmap?>()
    }
}

@RunWith(RobolectricTestRunner::class)
class RalveTraPackTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The bytes decoded from this Base64 text are written as both p.png and w.png.
     */
    private val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0)

    /**
     * Writes the two image files and puts a 40,000 character theme.zip; missing.zip and later.png
     * are left absent for the failure tests.
     */
    private fun server(): ContentServer = ContentServer(folder.root).also {
        File(folder.root, "p.png").writeBytes(png)
        File(folder.root, "w.png").writeBytes(png)
        it.put("theme.zip", "x".repeat(40_000))
    }

    /**
     * The map is cleared after setup, then settle waits so the first loads can run.
     */
    private fun start(json: String): Activity = Robolectric.buildActivity(
        RalveTraPackActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), RalveTraPackActivity::class.java).putExtra(RalveTraPackActivity.EXTRA_PACK, json)
    ).setup().get().also { WallpaperShadow.set.clear(); settle(500) }

    /**
     * Looks the id up inside the given page, since the keyboard and wallpaper pages both hold
     * views such as btnUnlock and btnApply.
     */
    private fun Activity.view(page: Int, id: Int): View = findViewById<View>(page).findViewById(id)

    private fun Activity.click(page: Int, id: Int) = view(page, id).performClick()

    private fun shown(v: View) = settle { v.isShown }

    /** The shown view with [text] under [v]. */
    private fun find(v: View, text: String): View? = if (!v.isShown) null else if ((v as? TextView)?.text?.toString() == text) v
        else (0 until ((v as? ViewGroup)?.childCount ?: 0)).firstNotNullOfOrNull { find((v as ViewGroup).getChildAt(it), text) }

    @Test
    fun keyboardTabUnlocksDownloadsAndApplies() = server().use {
        // "lock":1 puts Unlock first; after it the page shows Download, and then Apply with
        // progress at 100.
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
        // Applying makes the pack key kb1 the current theme's name and opens the tryout keyboard.
        assertEquals("kb1", ThemeManager.getInstance().currentTheme?.name)
        assertEquals(TryoutKeyboardActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }

    @Test
    fun failedKeyboardDownloadShowsSnackbar() = server().use {
        // A free pack whose zip was never put, so Download fails.
        val a = start("""{"key":"kb2","lock":0,"keyboard":{"url":"missing.zip"}}""")
        a.click(R.id.pageKeyboard, R.id.btnDownload)
        assertTrue(settle { find(a.window.decorView, "Download failed") != null })
        // The Download button stays shown for another try.
        assertTrue(a.view(R.id.pageKeyboard, R.id.btnDownload).isShown)
        // The pack panel lists one item, since this pack has only a keyboard.
        assertEquals(1, (a.view(R.id.packPanel, R.id.rvPack) as RecyclerView).adapter!!.itemCount)
    }

    @Test
    @Config(shadows = [WallpaperShadow::class])
    fun wallpaperTabUnlocksAndSetsBothWallpapers() = server().use {
        val a = start("""{"key":"wp1","lock":1,"wallpaper":{"url":"w.png"},"lockscreen":{"url":"p.png"}}""")
        val page = R.id.pageWallpaper
        val list = a.view(page, R.id.rvWallpaper) as RecyclerView
        // The wallpaper list shows both the wallpaper image and the lockscreen image.
        assertTrue(settle { list.childCount == 2 })
        a.click(page, R.id.btnUnlock)
        assertTrue(shown(a.view(page, R.id.btnApply)))
        a.click(page, R.id.btnApply)
        // Apply sets both the home and the lock wallpaper, one bitmap per flag.
        assertTrue(settle { WallpaperShadow.set.keys == setOf(WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK) })
        // WallpaperLocalSource stores both applied wallpapers.
        assertEquals(2, WallpaperLocalSource.all().size)
    }

    @Test
    fun failedWallpaperShowsErrorAndRetryLoadsFreePack() = server().use {
        // later.png does not exist yet, so the first load fails and shows Retry.
        val a = start("""{"key":"wp2","lock":0,"wallpaper":{"url":"later.png"}}""")
        val page = a.findViewById<View>(R.id.pageWallpaper)
        assertTrue(settle { find(page, "Retry") != null })
        // The file is created before Retry is clicked, so the retry succeeds.
        File(folder.root, "later.png").writeBytes(png)
        find(page, "Retry")!!.performClick()
        assertTrue(shown(page.findViewById(R.id.btnApply)))
        assertEquals(1, (page.findViewById<View>(R.id.rvWallpaper) as RecyclerView).childCount)
    }

    @Test
    @Config(shadows = [WallpaperShadow::class])
    fun unlockPanelUnlocksAndAppliesTheWholePack() = server().use {
        // Three parts, keyboard, wallpaper and font, all locked by "lock":1.
        val a = start("""{"key":"all1","lock":1,"keyboard":{"preview":"p.png","url":"theme.zip"},"wallpaper":{"url":"w.png"},"font":{"name":"Small","letters":"ᴀʙᴄ"}}""")
        val panel = R.id.packPanel
        val adapter = (a.view(panel, R.id.rvPack) as RecyclerView).adapter as RalveTraUnlockAdapter
        // Every part starts with unlockState 1; after the unlock click all of them reach 3.
        assertEquals(listOf(1, 1, 1), adapter.items.map { it.unlockState })
        // The font part shows its letters in the panel.
        assertTrue(find(a.findViewById(panel), "ᴀʙᴄ") != null)
        a.click(panel, R.id.flUnlock)
        assertTrue(settle { adapter.items.all { it.unlockState == 3 } })
        val progress = ArrayList<Int>()
        // Collects every progress value posted while the pack is applied.
        ViewModelProvider(a as ComponentActivity)[RalveTraViewModel::class.java].downloadProgress.observeForever { progress += it }
        a.click(panel, R.id.tvApply)
        assertTrue(settle { CoolFontManager.getInstance().selected?.name == "Small" })
        assertEquals("all1", ThemeManager.getInstance().currentTheme?.name)
        // Only the home wallpaper is set, since this pack has no lockscreen image.
        assertEquals(setOf(WallpaperManager.FLAG_SYSTEM), WallpaperShadow.set.keys)
        // Four values for three parts, which fits 100 * n / 3 in integer arithmetic for n from 0
        // to 3.
        assertEquals(listOf(0, 33, 66, 100), progress)
        // tvFindMore is shown once all parts are applied.
        assertTrue(a.view(panel, R.id.tvFindMore).isShown)
        // Advancing the looper by one second lets the panel's animation finish, both before and
        // after the dismiss click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        a.click(panel, R.id.viewDismiss)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Dismissing hides the panel.
        assertEquals(View.GONE, a.findViewById<View>(panel).visibility)

        // The panel slides back in, and a new view of it slides itself.
        val fragments = (a as RalveTraPackActivity).supportFragmentManager
        val fragment = fragments.findFragmentById(panel) as RalveTraUnlockFragment
        // refreshStateViews(true) brings both the fragment's view and its panelLayout back to
        // translationY 0.
        fragment.refreshStateViews(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(0f, 0f), listOf(fragment.requireView().translationY, a.view(panel, R.id.panelLayout).translationY))
        // Detaching and attaching gives the fragment a new view; a dismiss on that view slides its
        // own panelLayout down, so translationY ends above 0.
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        a.click(panel, R.id.viewDismiss)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(a.view(panel, R.id.panelLayout).translationY > 0f)
    }
}
