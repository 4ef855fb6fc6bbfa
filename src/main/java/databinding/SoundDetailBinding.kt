/*
 * Keeps the sound detail screen's views, all passed in by the builder: close, share and play
 * icons, the download and apply texts, and two progress bars with a percent text.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView

/** Views of layout activity_sound_detail; SoundDetailActivity builds it. */
class SoundDetailBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    flAction: FrameLayout,
    flDownloadMode: FrameLayout,
    val ivClose: AppCompatImageView,
    val ivDownloadComplete: AppCompatImageView,
    val ivShare: AppCompatImageView,
    val ivSoundIcon: AppCompatImageView,
    val ivSoundPlay: AppCompatImageView,
    val pbDownloadPercent: ProgressBar,
    val progressIndicator: ProgressBar,
    val tvApply: AppCompatTextView,
    val tvDownload: AppCompatTextView,
    val tvDownloadPercent: AppCompatTextView,
) : ViewBinding {
    /**
     * Only the ConstraintLayout given first is returned as root.
     */
    override fun getRoot() = rootView
}
