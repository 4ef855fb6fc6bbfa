/*
 * Holds the AI style choose screen's views, which the caller finds and passes in: a style list, a
 * preview image, a content Group and a status page.
 */
package databinding

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.ui.weiget.StatusPageView

/** Binding of layout activity_ai_style_choose. */
class StyleChooseBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val groupContent: Group,
    val ivBack: AppCompatImageView,
    val ivPreview: AppCompatImageView,
    @Suppress("UNUSED_PARAMETER") llToolbar: FrameLayout,
    val rvStyle: RecyclerView,
    val statusView: StatusPageView,
) : ViewBinding {
    /**
     * getRoot returns the ConstraintLayout passed first, not any of the child views.
     */
    override fun getRoot() = rootView
}
