package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space around list items: [first] for the first item, [last] for the last, [middle] between. */
class SpacingItemDecoration(private val first: Rect, private val last: Rect, private val middle: Rect) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(
            when (parent.getChildAdapterPosition(view)) {
                0 -> first
                state.itemCount - 1 -> last
                else -> middle
            }
        )
    }
}
