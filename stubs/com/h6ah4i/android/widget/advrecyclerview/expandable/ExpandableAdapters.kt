// Stand-in for the expandable list of com.h6ah4i.android.widget.advrecyclerview (adapter base,
// wrapper adapter, position translator; the manager is RecyclerViewExpandableItemManager.java) in the
// form the app calls: a small working list whose group rows expand and collapse on a click.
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

/** Maps list positions to groups and children: [groupCount] groups, [expandedGroupCount] expanded. */
class ExpandablePositionTranslator {
    var groupCount = 0
        private set
    var expandedGroupCount = 0
        private set
    private var ids = LongArray(0)
    private var counts = IntArray(0)
    private val expanded = HashSet<Long>()

    /** Reads [adapter]'s groups again; a group keeps its state by id, or all expand. */
    fun build(adapter: AbstractExpandableItemAdapter, expandAll: Boolean) {
        ids = LongArray(adapter.getGroupCount()) { adapter.getGroupId(it) }
        counts = IntArray(ids.size) { adapter.getChildCount(it) }
        expanded.retainAll(ids.toSet())
        if (expandAll) expanded.addAll(ids.toList())
        groupCount = ids.size
        expandedGroupCount = expanded.size
    }

    fun isExpanded(group: Int) = ids[group] in expanded

    fun toggle(group: Int): Boolean {
        if (!expanded.remove(ids[group])) expanded.add(ids[group])
        expandedGroupCount = expanded.size
        return isExpanded(group)
    }

    private fun shown(group: Int) = if (isExpanded(group)) counts[group] else 0

    val itemCount get() = groupCount + (0 until groupCount).sumOf { shown(it) }

    /** The group and child at [flat]; the child is -1 on a group row. */
    fun at(flat: Int): Pair<Int, Int> {
        var rest = flat
        for (g in 0 until groupCount) {
            if (rest == 0) return g to -1
            rest--
            if (rest < shown(g)) return g to rest
            rest -= shown(g)
        }
        throw IndexOutOfBoundsException("position $flat")
    }
}

/** The adapter the list shows: [expandableItemAdapter]'s groups, expanded ones with their children. */
class ExpandableRecyclerViewWrapperAdapter(val expandableItemAdapter: AbstractExpandableItemAdapter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val positionTranslator = ExpandablePositionTranslator().also { it.build(expandableItemAdapter, false) }
    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            positionTranslator.build(expandableItemAdapter, false)
            notifyDataSetChanged()
        }
    }

    init {
        expandableItemAdapter.registerAdapterDataObserver(observer)
    }

    fun release() = expandableItemAdapter.unregisterAdapterDataObserver(observer)

    override fun getItemCount() = positionTranslator.itemCount

    override fun getItemViewType(position: Int) = if (positionTranslator.at(position).second < 0) GROUP else CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == GROUP) expandableItemAdapter.onCreateGroupViewHolder(parent)
        else expandableItemAdapter.onCreateChildViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (group, child) = positionTranslator.at(position)
        if (child < 0)
            expandableItemAdapter.onBindGroupViewHolder(holder, group, positionTranslator.isExpanded(group))
        else expandableItemAdapter.onBindChildViewHolder(holder, group, child)
    }
}
