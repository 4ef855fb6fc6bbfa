/*
 * Holds the DIY complete screen's views, which the caller has already found and passes in; nothing
 * is looked up here, and the progress cover comes as its own ProgressBarBinding.
 */
package databinding

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView
import com.quaberia.diy.theme.preview.KeyboardViewLayout

/** Views of layout activity_diy_complete. */
class DiyCompleteBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val btnAction: AppCompatButton,
    val ivBack: AppCompatImageView,
    val keyboardView: KeyboardViewLayout,
    val llControl: FrameLayout,
    val progressBar: ProgressBarBinding,
) : ViewBinding {
    override fun getRoot() = rootView
}
