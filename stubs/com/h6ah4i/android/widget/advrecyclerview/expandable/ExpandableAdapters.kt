// Stand-in for the expandable list of com.h6ah4i.android.widget.advrecyclerview (adapter base,
// wrapper adapter, position translator; the manager is RecyclerViewExpandableItemManager.java) in the
// obfuscated form the app calls: a small working list whose group rows expand and collapse on a click.
package com.h6ah4i.android.widget.advrecyclerview.expandable

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

const val GROUP = 0
const val CHILD = 1

/** The app's adapter: groups and their children; the wrapper adapter shows the rows. */
abstract class AbstractExpandableItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract fun getGroupCount(): Int
    abstract fun getChildCount(groupPosition: Int): Int
    abstract fun getGroupId(groupPosition: Int): Long
    abstract fun onCreateGroupViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun onCreateChildViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, expanded: Boolean)
    abstract fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int)

    final override fun getItemCount() = 0
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        throw UnsupportedOperationException()
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}

/** Maps list positions to groups and children: [c_3] groups, [d] of them expanded. */
class e {
    var c_3 = 0
        private set
    var d = 0
        private set
    private var ids = LongArray(0)
    private var counts = IntArray(0)
    private val expanded = HashSet<Long>()

    /** Reads [adapter]'s groups again; a group keeps its state by id, or all expand. */
    fun a(adapter: AbstractExpandableItemAdapter, expandAll: Boolean) {
        ids = LongArray(adapter.getGroupCount()) { adapter.getGroupId(it) }
        counts = IntArray(ids.size) { adapter.getChildCount(it) }
        expanded.retainAll(ids.toSet())
        if (expandAll) expanded.addAll(ids.toList())
        c_3 = ids.size
        d = expanded.size
    }

    fun isExpanded(group: Int) = ids[group] in expanded

    fun toggle(group: Int): Boolean {
        if (!expanded.remove(ids[group])) expanded.add(ids[group])
        d = expanded.size
        return isExpanded(group)
    }

    private fun shown(group: Int) = if (isExpanded(group)) counts[group] else 0

    val itemCount get() = c_3 + (0 until c_3).sumOf { shown(it) }

    /** The group and child at [flat]; the child is -1 on a group row. */
    fun at(flat: Int): Pair<Int, Int> {
        var rest = flat
        for (g in 0 until c_3) {
            if (rest == 0) return g to -1
            rest--
            if (rest < shown(g)) return g to rest
            rest -= shown(g)
        }
        throw IndexOutOfBoundsException("position $flat")
    }
}

/** The adapter the list shows: the rows of [d]'s groups, expanded ones with their children. */
class b_2(val d: AbstractExpandableItemAdapter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val e = e().also { it.a(d, false) }
    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            e.a(d, false)
            notifyDataSetChanged()
        }
    }

    init {
        d.registerAdapterDataObserver(observer)
    }

    fun release() = d.unregisterAdapterDataObserver(observer)

    override fun getItemCount() = e.itemCount

    override fun getItemViewType(position: Int) = if (e.at(position).second < 0) GROUP else CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == GROUP) d.onCreateGroupViewHolder(parent) else d.onCreateChildViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (group, child) = e.at(position)
        if (child < 0) d.onBindGroupViewHolder(holder, group, e.isExpanded(group))
        else d.onBindChildViewHolder(holder, group, child)
    }
}
