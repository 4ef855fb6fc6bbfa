package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.ikeyboard.theme.butterfly.anime.man.R

/** One text art row: the layout is a single text view. */
class ItemRecommendTextArtBinding(val root: TextView) {
    val tvContent = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemRecommendTextArtBinding(inflater.inflate(R.layout.item_recommend_text_art, parent, attachToParent) as TextView)
    }
}
