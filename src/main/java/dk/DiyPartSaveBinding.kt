/*
 * Holds the DIY part save screen's views, all passed in by the caller. Its ProgressBarBinding is
 * the databinding one, reached through this package's type alias, and only the ConstraintLayout
 * given first is returned as root.
 */
package dk

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView
import com.quaberia.diy.theme.preview.KeyboardViewLayout

/** Views of layout activity_diy_part_save. */
class DiyPartSaveBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val btnAction: AppCompatButton,
    val btnBack: LinearLayout,
    val btnSaveNow: AppCompatTextView,
    val flControl: FrameLayout,
    val ivBack: AppCompatImageView,
    val keyboardView: KeyboardViewLayout,
    val llBackGroup: LinearLayout,
    val progressBar: ProgressBarBinding,
) : ViewBinding {
    override fun getRoot() = rootView
}
