/*
 * Gives list items offsets by adapter position: one Rect for the first item, one for the last, and
 * one for the rest.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Offsets for the first row, the last row and every other row. */
class SpaceItemDecoration(private val first: Rect, private val last: Rect, private val other: Rect) :
    RecyclerView.ItemDecoration() {
    /**
     * Cases are tried top down, so with a single item, position 0 matches first before last and
     * gets first. A position of -1 (RecyclerView.NO_POSITION, as during removal) falls to other.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(
            when (position) {
                0 -> first
                state.itemCount - 1 -> last
                else -> other
            }
        )
    }
}
