/*
 * Holds the views of one AI background progress header card, passed in by the caller: image,
 * failed icon, Lottie loading animation, progress bar and texts, under a CardView root.
 */
package dk

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView

/** Binding of layout item_diy_bg_ai_progress_header. */
class ItemDiyBgAiProgressHeaderBinding(
    private val rootView: CardView,
    val bgContentCover: View,
    val ivContent: AppCompatImageView,
    val ivFailed: AppCompatImageView,
    val loadingGeneral: LottieAnimationView,
    val progressBar: ProgressBar,
    val tvCheckNow: AppCompatTextView,
    val tvProgressText: AppCompatTextView,
    val tvState: AppCompatTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
