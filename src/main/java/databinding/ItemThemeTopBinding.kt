/*
 * Binds the theme list's top item: keyboard preview, banner, two preview images and the DIY
 * entries, all found by id once in the inflated view. Only inflate builds it, with the usual
 * parent and attach arguments.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.banner.BannerView
import com.ikeyboard.theme.butterfly.anime.man.R
import hometheme.KeyboardPreviewView

class ItemThemeTopBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The property is named KeyboardContainer, capitalised like its view id, and must be read by
     * that exact name.
     */
    val KeyboardContainer: KeyboardPreviewView = rootView.findViewById(R.id.KeyboardContainer)
    val bannerView: BannerView = rootView.findViewById(R.id.bannerView)
    val previewIV1: ImageView = rootView.findViewById(R.id.previewIV1)
    val previewIV2: ImageView = rootView.findViewById(R.id.previewIV2)
    val flDiy: View = rootView.findViewById(R.id.flDiy)
    val ivDiy: View = rootView.findViewById(R.id.ivDiy)
    val cardDiyAi: View = rootView.findViewById(R.id.cardDiyAi)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ItemThemeTopBinding(inflater.inflate(R.layout.item_theme_top, parent, attach))
    }
}
