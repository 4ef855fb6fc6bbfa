/*
 * A RecyclerView adapter base for one row kind. It owns the list; subclasses create and bind the
 * holders.
 */
package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of [items] of one row kind; [layoutId] is that kind's view type. */
abstract class BaseItemAdapter<T>(private val layoutId: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val items = ArrayList<T>()

    /**
     * Replaces the whole list and redraws every row. The elements are copied into items, so later
     * changes to the passed list are not seen.
     */
    fun submitList(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    abstract fun onCreateItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    override fun getItemCount() = items.size

    /**
     * Every row reports the same view type, so onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int) = layoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = onCreateItemViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = onBindItemViewHolder(holder, position)
}
