/*
 * Shows the entries of a text resource, one text per row. It uses a ListAdapter whose diff treats
 * two wrappers as the same item when their content strings are equal.
 */
package britenix

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemRecommendTextArtBinding

/**
 * A data class, so two wrappers are equal exactly when their content strings are equal.
 */
data class BritenixItemWrapper(val content: String)

/** The entries of one text resource of [type] (1 kaomoji, 2 text art, 3 quote). */
class BritenixListAdapter(val type: Int) :
    ListAdapter<BritenixItemWrapper, BritenixListAdapter.Holder>(object : DiffUtil.ItemCallback<BritenixItemWrapper>() {
        /**
         * The item check and the content check are the same, so two rows with the same text look
         * identical to the diff.
         */
        override fun areItemsTheSame(old: BritenixItemWrapper, new: BritenixItemWrapper) = old == new
        override fun areContentsTheSame(old: BritenixItemWrapper, new: BritenixItemWrapper) = old == new
    }) {

    class Holder(val binding: ItemRecommendTextArtBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemRecommendTextArtBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.tvContent.text = getItem(position).content
    }
}
