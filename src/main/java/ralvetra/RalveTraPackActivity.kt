/*
 * Builds the pack screen from the pack JSON in the intent and hands it, along with the keyboard,
 * wallpaper and cool-font view models, to the pack view model. Each keyboard or wallpaper part
 * that the pack has gets a visible tab and, on a fresh start, a detail page. The unlock panel is
 * added in the same transaction. After that, the selected type in the pack model decides which
 * page shows.
 */
package ralvetra

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.ui.themes.group.keyboard.KeyboardViewModel
import com.bralerix.ui.themes.group.keyboard.RalveTraKeyboardDetailFragment
import com.ikeyboard.theme.butterfly.anime.man.R
import coolfont.CoolFontViewModel
import model.ResType
import ralvetra.unlock.RalveTraUnlockFragment
import wallpaper.theme.WallpaperDetailFragment
import wallpaper.theme.WallpaperViewModel

/** A theme pack ([EXTRA_PACK], its JSON): a tab for its keyboard and one for its wallpapers, under the unlock panel. */
class RalveTraPackActivity : AppCompatActivity(), RalveTraUnlockListener {
    /**
     * Activity-scoped: the unlock panel's listeners fetch this same instance through the activity.
     */
    private val pack: RalveTraViewModel by viewModels()
    private val keyboard: KeyboardViewModel by viewModels()
    private val wallpaper: WallpaperViewModel by viewModels()
    private val coolFont: CoolFontViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ralvetra_pack)
        // A missing extra falls back to an empty JSON object rather than failing here.
        val item = RalveTraItem.fromJson(intent.getStringExtra(EXTRA_PACK) ?: "{}")
        pack.setPack(item, keyboard, wallpaper, coolFont)
        findViewById<TextView>(R.id.tvPackTitle).text = item.title
        val tabs = mapOf(
            ResType.KEYBOARD to Triple(R.id.tabKeyboard, R.id.pageKeyboard, ::RalveTraKeyboardDetailFragment),
            ResType.WALLPAPER to Triple(R.id.tabWallpaper, R.id.pageWallpaper, ::WallpaperDetailFragment),
        )
        val transaction = supportFragmentManager.beginTransaction()
        for ((type, tab) in tabs) {
            // Only parts the pack has get a tab, and the map holds no cool-font entry, so a cool
            // font never gets a tab here.
            if (type !in pack.unlockStates) continue
            findViewById<View>(tab.first).apply { visibility = View.VISIBLE }.setOnClickListener { pack.select(type) }
            // After a restore, the fragment manager brings back its fragments itself, so adding
            // them again would duplicate them.
            if (savedInstanceState == null) transaction.add(tab.second, tab.third())
        }
        if (savedInstanceState == null) transaction.add(R.id.packPanel, RalveTraUnlockFragment())
        transaction.commit()
        // A selected type without a page, such as a cool font, leaves the visible page as it is.
        pack.currentResType.observe(this) { type ->
            if (type in tabs) tabs.forEach { (t, tab) -> findViewById<View>(tab.second).visibility = if (t == type) View.VISIBLE else View.GONE }
        }
        // A batch apply has ended: the panel shows what is left.
        pack.applyVisible.observe(this) {
            if (!it) (supportFragmentManager.findFragmentById(R.id.packPanel) as? RalveTraUnlockFragment)?.refreshStateViews(false)
        }
    }

    override fun onPanelSlidOut() {
        // Hides the panel's container so that it no longer covers the pages.
        findViewById<View>(R.id.packPanel).visibility = View.GONE
    }

    companion object {
        const val EXTRA_PACK = "extra_pack"
    }
}
