/*
 * Shows AI style cards, each with a name and a preview loaded by Glide. One style is marked
 * selected by its id; a tap moves that mark and then notifies the handler.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.ai.data.DiyBgAiItem

/** The AI style grid; a tap marks the style as selected and hands it to [itemClickHandler]. */
class StyleAdapter : RecyclerView.Adapter<StyleAdapter.Holder>() {
    val items = mutableListOf<DiyBgAiItem>()
    var itemClickHandler: ((DiyBgAiItem) -> Unit)? = null
    /**
     * Null until the first tap, so no row starts selected. Rows that share an id are all marked
     * together.
     */
    private var selectedId: String? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivStyle)
        val name: TextView = view.findViewById(R.id.tvStyleName)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_style, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        // The mark is compared by id, so it follows the style even if the list is reordered.
        holder.itemView.isSelected = item.id == selectedId
        Glide.with(holder.image).load(item.preview).into(holder.image)
        holder.itemView.setOnClickListener {
            selectedId = item.id
            // Rebinds every row so the previously selected row loses its mark too.
            notifyDataSetChanged()
            // The handler runs after the mark is updated. With no handler set, only the mark
            // changes.
            itemClickHandler?.invoke(item)
        }
    }
}
