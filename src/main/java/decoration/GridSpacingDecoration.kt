package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Grid item offsets: [firstRow] for the top row, [lastRow] for the bottom row, [row] for the rest. */
class GridSpacingDecoration(private val firstRow: Rect, private val row: Rect, private val lastRow: Rect) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val rowIndex = position / span
        outRect.set(when {
            rowIndex == 0 -> firstRow
            rowIndex == (state.itemCount - 1) / span -> lastRow
            else -> row
        })
    }
}
