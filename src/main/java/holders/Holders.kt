/*
 * Provides view holders for the non-theme rows of a feed list. Each create inflates its own layout
 * with attachToRoot false, so the RecyclerView itself attaches the row.
 */
package holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.TitleItem
import com.ikeyboard.theme.butterfly.anime.man.R
import databinding.ItemLoadMoreViewBinding

/**
 * The title_item layout's root must itself be a TextView, or the cast in create throws.
 */
class TitleViewHolder(private val text: TextView) : RecyclerView.ViewHolder(text) {
    fun bind(item: TitleItem) {
        text.text = item.title
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup) =
            TitleViewHolder(inflater.inflate(R.layout.title_item, parent, false) as TextView)
    }
}

class LoadingViewHolder(val binding: ItemLoadMoreViewBinding) : RecyclerView.ViewHolder(binding.root)

/** An ad slot: takes no room until it holds an ad that may show. */
class NativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val container: ViewGroup = view.findViewById(R.id.adContainer)

    fun bind(item: NativeAdItem) {
        // The ad is used only when hasShow is true. A null ad or a false hasShow hides the
        // container, so a recycled slot shows no earlier ad.
        val ad = item.ad?.takeIf { item.hasShow }
        container.visibility = if (ad != null) View.VISIBLE else View.GONE
        ad?.show(container)
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup) =
            NativeAdViewHolder(inflater.inflate(R.layout.native_ad_item, parent, false))
    }
}

object DefaultViewHolderFactory {
    /**
     * An anonymous holder with no bind: the placeholder layout is shown as inflated.
     */
    fun create(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(inflater.inflate(R.layout.ad_placeholder_item, parent, false)) {}
}
