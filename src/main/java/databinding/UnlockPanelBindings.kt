/*
 * Bindings for the theme pack unlock panel and its three item kinds.
 * FragmentThemepackUnlockBinding inflates the panel, finds every view by id at construction and
 * wraps both progress areas in ProgressBarBinding2. The wallpaper, keyboard and cool font item
 * bindings take ready-made views. Each item repeats one set of views twice, as a Select and an
 * UnSelect variant: the card, the apply, control, loading and unlock rows, and the progress text.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.butterfly.anime.man.R

class FragmentThemepackUnlockBinding(private val rootView: View) : ViewBinding {
    /**
     * A short lookup that returns a plain View, so every property built with it is typed View;
     * only rvPack keeps its RecyclerView type.
     */
    private fun v(id: Int): View = rootView.findViewById(id)

    val panelLayout = v(R.id.panelLayout)
    val rvPack: RecyclerView = rootView.findViewById(R.id.rvPack)
    val viewDismiss = v(R.id.viewDismiss)
    val viewDismissFinish = v(R.id.viewDismissFinish)
    val flUnlock = v(R.id.flUnlock)
    val btnUnlock = v(R.id.btnUnlock)
    /**
     * There are two ProgressBarBinding2 wrappers, one over progressBar and one over
     * applyProgressBar, and each looks up its own progressDownload and progressText.
     */
    val progressBar = ProgressBarBinding2.bind(v(R.id.progressBar))
    val tvFindMore = v(R.id.tvFindMore)
    val tvApply = v(R.id.tvApply)
    val applyProgressBar = ProgressBarBinding2.bind(v(R.id.applyProgressBar))
    val ivArrowDown = v(R.id.ivArrowDown)
    val ivArrowDownFinish = v(R.id.ivArrowDownFinish)
    val unlockGroup = v(R.id.unlockGroup)
    val lockGroup = v(R.id.lockGroup)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentThemepackUnlockBinding(inflater.inflate(R.layout.fragment_themepack_unlock, parent, attach))
    }
}

/**
 * All views are passed in; this item adds home and lock wallpaper images for each card variant.
 */
class ItemThemePackUnlockWallpaperBinding(
    private val rootView: View, val cardSelect: View, val cardUnSelect: View,
    val ivSelectHomeWall: ImageView, val ivSelectLockWall: ImageView, val ivUnSelectHomeWall: ImageView, val ivUnSelectLockWall: ImageView,
    val llSelectApply: View, val llSelectControl: View, val llSelectLoading: View, val llSelectUnlock: View,
    val llUnSelectApply: View, val llUnSelectControl: View, val llUnSelectLoading: View, val llUnSelectUnlock: View,
    val progressSelectText: TextView, val progressUnSelectText: TextView, val tvTitle: TextView,
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * Like the wallpaper item, but each card variant has a single theme preview image.
 */
class ItemThemePackUnlockKeyboardBinding(
    private val rootView: View, val cardSelect: View, val cardUnSelect: View,
    val imgSelectThemePreview: ImageView, val imgUnSelectThemePreview: ImageView,
    val llSelectApply: View, val llSelectControl: View, val llSelectLoading: View, val llSelectUnlock: View,
    val llUnSelectApply: View, val llUnSelectControl: View, val llUnSelectLoading: View, val llUnSelectUnlock: View,
    val progressSelectText: TextView, val progressUnSelectText: TextView, val tvTitle: TextView,
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * The cool font item carries a cool font text view for each card variant instead of images.
 */
class ItemThemePackUnlockCoolFontBinding(
    private val rootView: View, val cardSelect: View, val cardUnSelect: View,
    val llSelectApply: View, val llSelectControl: View, val llSelectLoading: View, val llSelectUnlock: View,
    val llUnSelectApply: View, val llUnSelectControl: View, val llUnSelectLoading: View, val llUnSelectUnlock: View,
    val progressSelectText: TextView, val progressUnSelectText: TextView,
    val tvSelectCoolFont: TextView, val tvTitle: TextView, val tvUnSelectCoolFont: TextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
