/*
 * An expandable list of kept wallpapers by group. A group position maps through mCollapsibleGroups
 * to a group index. That index picks the title in groups and the items in stateDataHashMap; the
 * caller fills both collections. Each wallpaper row loads its image with Glide, and tapping delete
 * removes its uri through WallpaperLocalSource. WallpaperSpanSizeLookup makes group headers full
 * width in a six-span grid.
 */
package app.wallpaper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.wallpaper.WallpaperManagerItem
import com.bumptech.glide.Glide
import com.h6ah4i.android.widget.advrecyclerview.expandable.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.ikeyboard.theme.butterfly.anime.man.R
import wallpaperdata.WallpaperLocalSource

/**
 * The kept wallpapers by group: [groups] are the titles by group index, [mCollapsibleGroups] the
 * indexes shown (those with items), [stateDataHashMap] the items of each index.
 */
class WallpaperManagementAdapter(
    val groups: Array<String>,
    val mManager: RecyclerViewExpandableItemManager,
    private val fragment: Fragment
) : AbstractExpandableItemAdapter() {
    var stateDataHashMap = HashMap<Int, ArrayList<WallpaperManagerItem>>()
    val mCollapsibleGroups = ArrayList<Int>()

    /**
     * A shown index with no map entry gives an empty list instead of failing.
     */
    private fun children(groupPosition: Int) = stateDataHashMap[mCollapsibleGroups[groupPosition]].orEmpty()

    private fun holder(parent: ViewGroup, layout: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun getGroupCount() = mCollapsibleGroups.size

    override fun getChildCount(groupPosition: Int) = children(groupPosition).size

    /**
     * The id is the group index, not its position, so a group keeps its id when other groups are
     * hidden.
     */
    override fun getGroupId(groupPosition: Int) = mCollapsibleGroups[groupPosition].toLong()

    override fun onCreateGroupViewHolder(parent: ViewGroup) = holder(parent, R.layout.item_wallpaper_group)

    override fun onCreateChildViewHolder(parent: ViewGroup) = holder(parent, R.layout.item_wallpaper_child)

    /**
     * The group layout's root is cast to a TextView. The arrow shows whether the group is
     * expanded.
     */
    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, expanded: Boolean) {
        (holder.itemView as TextView).text = (if (expanded) "▾ " else "▸ ") + groups[mCollapsibleGroups[groupPosition]]
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int) {
        val item = children(groupPosition)[childPosition]
        Glide.with(fragment).load(item.wallpaper.uri).placeholder(R.color.wallpaper_placeholder)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivWallpaper))
        // The delete control shows only while the item's delete mode is on.
        holder.itemView.findViewById<View>(R.id.tvDelete).apply {
            visibility = if (item.deleteVisible) View.VISIBLE else View.GONE
            // Only the local source changes here. The adapter's map and group list are rebuilt by
            // whoever fills them.
            setOnClickListener { WallpaperLocalSource.remove(item.wallpaper.uri) }
        }
    }
}

/** Of the six spans of a row, a group row takes all, a wallpaper two. */
class WallpaperSpanSizeLookup(
    private val manager: RecyclerViewExpandableItemManager,
    page: Fragment
) : GridLayoutManager.SpanSizeLookup() {
    /**
     * Example: with six spans, a header fills a whole row and wallpapers go three to a row (2 + 2
     * + 2).
     */
    override fun getSpanSize(position: Int) = if (manager.isGroup(position)) 6 else 2
}
