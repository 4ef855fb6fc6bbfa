/*
 * Binds two wallpaper screens. PuzzleWallpaperBinding takes views its screen has already found and
 * only returns the root. DialogPuzzleWallpaperSetBinding inflates its dialog layout and finds its
 * three set-as texts, its progress bar and its ad container by id itself.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.maker.PhotoMakerView
import com.ikeyboard.theme.butterfly.anime.man.R

/** activity_puzzle_wallpaper; the screen builds it itself. */
class PuzzleWallpaperBinding(
    private val rootView: ConstraintLayout,
    val adContainer: CardView,
    val flContent: FrameLayout,
    val flLoading: FrameLayout,
    val flTitleGroup: FrameLayout,
    val ivClose: AppCompatImageView,
    val makerView: PhotoMakerView,
    val tvSave: AppCompatTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}

/** dialog_puzzle_wallpaper_set. */
class DialogPuzzleWallpaperSetBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The three choice texts are found once, when the binding is built; an absent id makes
     * construction throw, since each property is non-null.
     */
    val setAsWallpaperTV: TextView = rootView.findViewById(R.id.setAsWallpaperTV)
    val setAsLockscreenTV: TextView = rootView.findViewById(R.id.setAsLockscreenTV)
    val setAsBothTV: TextView = rootView.findViewById(R.id.setAsBothTV)
    val progressBar: ProgressBar = rootView.findViewById(R.id.progressBar)
    val adContainer: FrameLayout = rootView.findViewById(R.id.adContainer)

    override fun getRoot() = rootView

    companion object {
        /**
         * With attach true, the inflater adds the layout to parent and returns parent, so getRoot
         * would give parent rather than the dialog layout.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DialogPuzzleWallpaperSetBinding(inflater.inflate(R.layout.dialog_puzzle_wallpaper_set, parent, attach))
    }
}
