/*
 * Bindings for the theme pack's keyboard detail, wallpaper detail and wallpaper item.
 * ProgressBarBinding2 wraps an included progress view and is reused by the keyboard detail binding
 * here and by the unlock panel bindings. The wallpaper bindings take ready-made views, while the
 * keyboard detail binding finds its own views by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.weiget.StatusPageView
import com.kk.wallpaper.pack.view.WallpaperLayout
import com.ikeyboard.theme.butterfly.anime.man.R

/**
 * Finds progressDownload and progressText inside the given view once, at construction.
 */
class ProgressBarBinding2(private val rootView: View) : ViewBinding {
    val progressDownload: ProgressBar = rootView.findViewById(R.id.progressDownload)
    val progressText: TextView = rootView.findViewById(R.id.progressText)
    /**
     * progressBar and tvProgress are second names for the same two views, not further lookups.
     */
    val progressBar get() = progressDownload
    val tvProgress get() = progressText

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = ProgressBarBinding2(view)
    }
}

class FragmentThemePackKeyboardDetailBinding(private val rootView: View) : ViewBinding {
    val flContentLayout: View = rootView.findViewById(R.id.flContentLayout)
    val imgThemePreview: ImageView = rootView.findViewById(R.id.imgThemePreview)
    val viewDetailStatus: StatusPageView = rootView.findViewById(R.id.viewDetailStatus)
    val btnUnlock: View = rootView.findViewById(R.id.btnUnlock)
    val btnDownload: View = rootView.findViewById(R.id.btnDownload)
    val btnApply: View = rootView.findViewById(R.id.btnApply)
    /**
     * The progress view is found in the root first, then ProgressBarBinding2 looks up its two
     * children inside it.
     */
    val progressBar = ProgressBarBinding2.bind(rootView.findViewById(R.id.progressBar))

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentThemePackKeyboardDetailBinding(inflater.inflate(R.layout.fragment_theme_pack_keyboard_detail, parent, attach))
    }
}

class FragmentWallpaperDetailBinding(
    private val rootView: View,
    val btnApply: View,
    val btnUnlock: View,
    val contentGroup: View,
    val flControl: View,
    val progressBar: ProgressBarBinding2,
    val rvWallpaper: RecyclerView,
    val statusView: StatusPageView,
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * The root, cover and wallpaper layout are all supplied by the caller; nothing is looked up.
 */
class ItemThemePackWallpaperBinding(private val rootView: View, val ivCover: View, val wallpaperLayout: WallpaperLayout) : ViewBinding {
    override fun getRoot() = rootView
}
