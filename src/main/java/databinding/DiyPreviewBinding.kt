/*
 * Carries the DIY preview fragment's views, each handed in by whoever builds the binding rather
 * than found by id here. Besides the preview image and keyboard layout, it holds five DIY setting
 * panels (button alpha, background blur, font alpha, font colour and sound) and two keyboard
 * control frames.
 */
package databinding

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView
import com.quaberia.diy.theme.preview.KeyboardViewLayout
import com.quaberia.diy.theme.preview.layout.DiyBgBlurLayout
import com.quaberia.diy.theme.preview.layout.DiyButtonAlphaLayout
import com.quaberia.diy.theme.preview.layout.DiyFontAlphaLayout
import com.quaberia.diy.theme.preview.layout.DiyFontColorLayout
import com.quaberia.diy.theme.preview.layout.DiySoundLayout

/** Views of layout fragment_diy_preview. */
class DiyPreviewBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val diyAlphaLayout: DiyButtonAlphaLayout,
    val diyBlurLayout: DiyBgBlurLayout,
    val diyFontAlphaLayout: DiyFontAlphaLayout,
    val diyFontLayout: DiyFontColorLayout,
    val diySoundLayout: DiySoundLayout,
    val flKbControl: FrameLayout,
    val flKbControl2: FrameLayout,
    val ivPreview: AppCompatImageView,
    val kbLayout: KeyboardViewLayout,
    val llNext: LinearLayoutCompat,
) : ViewBinding {
    /**
     * The root is the ConstraintLayout passed first.
     */
    override fun getRoot() = rootView
}
