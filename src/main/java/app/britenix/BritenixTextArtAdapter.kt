/*
 * Shows text art items in a RecyclerView, each row displaying an item's preview text on a rotating
 * background. onCreateItemViewHolder inflates the row binding, and onBindItemViewHolder fills it
 * from the base adapter's items list and sends taps on the row to the onItemClick callback with
 * the bound item.
 */
package app.britenix

import adapter.BaseItemAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.butterfly.anime.man.R
import com.bralerix.data.model.Item
import com.bralerix.ui.britenix.list.BritenixViewItem
import databinding.ItemRecommendTextArtBinding
import textart.TextArtBackgrounds

class BritenixTextArtAdapter(private val onItemClick: (BritenixViewItem) -> Unit) :
    BaseItemAdapter<Item>(R.layout.item_recommend_text_art) {

    override fun onCreateItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TextArtViewHolder(
            ItemRecommendTextArtBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TextArtViewHolder) {
            // Rows that are out of range or not BritenixViewItem are left as they are.
            if (position < 0 || position >= items.size) {
                return
            }
            // Items that are plain Item rather than BritenixViewItem fail the safe cast and leave
            // the row unbound, and a null preview shows as empty text.
            val data = items.getOrNull(position) as? BritenixViewItem ?: return
            holder.binding.tvContent.text = data.preview ?: ""
            holder.binding.root.apply {
                // Cycles through the six text art backgrounds
                setBackgroundResource(TextArtBackgrounds.backgrounds[position % 6])
                setOnClickListener { onItemClick(data) }
            }
        }
    }

    private inner class TextArtViewHolder(val binding: ItemRecommendTextArtBinding) :
        RecyclerView.ViewHolder(binding.root)
}
