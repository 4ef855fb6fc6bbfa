/*
 * Lists theme titles as padded TextViews built in code. Each ThemeItem carries its own selected
 * flag. A tap sets the flag on the tapped row only and reports that row's index to the listener.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.butterfly.anime.man.R
import display.DisplayUtils
import model.ThemeItem

/** Theme titles, one of them selected; a tap selects its row. */
class ThemeAdapter : RecyclerView.Adapter<ThemeAdapter.Holder>() {
    interface OnItemSelectListener {
        fun onItemSelect(index: Int)
    }

    val items = ArrayList<ThemeItem>()
    var listener: OnItemSelectListener? = null

    /**
     * Null when no item is flagged; if several are flagged, the first one wins.
     */
    fun getSelectedItem() = items.firstOrNull { it.selected }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // 12 dp on each side, converted to pixels once per holder.
        val padding = DisplayUtils.dpToPx(12)
        return Holder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).apply {
            text = item.item.title
            // Resource 0 clears the background of rows that are not selected.
            setBackgroundResource(if (item.selected) R.color.board_row_selected else 0)
            // The position is read when the click happens, because the position at bind time may
            // be stale after list changes.
            setOnClickListener { select(holder.bindingAdapterPosition) }
        }
    }

    private fun select(index: Int) {
        // A holder that is no longer bound reports NO_POSITION (-1), and the tap is ignored.
        if (index < 0) return
        // Only the flags change here. Nothing is notified, so rows keep their old backgrounds
        // until they are rebound.
        items.forEachIndexed { i, item -> item.selected = i == index }
        listener?.onItemSelect(index)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
