/*
 * Hosts one WallpaperManagementFragment and a toggle that switches delete mode. Pages add and
 * remove themselves through register and unregister. Each tap flips the mode and sends it to every
 * page registered at that moment.
 */
package mywallpapers

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.wallpaper.WallpaperManagementFragment
import com.ikeyboard.theme.butterfly.anime.man.R
import manage.ManagedPage
import manage.PageManager

/** "My wallpapers": shows the management page; the top-bar button turns delete mode on and off. */
class MyWallpapersActivity : AppCompatActivity(), PageManager {
    /**
     * A LinkedHashSet holds each page at most once, in the order it registered.
     */
    private val pages = LinkedHashSet<ManagedPage>()
    /**
     * Kept only in memory, so it is not restored after recreation.
     */
    private var deleteMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_wallpapers)
        // Reuses the fragment that was restored after recreation instead of adding a second one.
        // commitNow runs the transaction at once, before setListener is called.
        val page = supportFragmentManager.findFragmentById(R.id.pageContainer) as? WallpaperManagementFragment
            ?: WallpaperManagementFragment().also {
                supportFragmentManager.beginTransaction().add(R.id.pageContainer, it).commitNow()
            }
        page.setListener(this)
        val toggle = findViewById<TextView>(R.id.tvDeleteMode)
        toggle.setOnClickListener {
            deleteMode = !deleteMode
            toggle.setText(if (deleteMode) R.string.wallpaper_delete_done else R.string.wallpaper_delete_mode)
            pages.forEach { it.setDeleteMode(deleteMode) }
        }
    }

    override fun register(page: ManagedPage) {
        pages.add(page)
    }

    override fun unregister(page: ManagedPage) {
        pages.remove(page)
    }
}
