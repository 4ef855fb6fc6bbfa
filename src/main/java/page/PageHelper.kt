package page

import android.util.SparseArray
import android.view.ViewGroup
import content.ContentController

/** The content pages of a board, each an index with its controller over the board's root. */
class PageHelper(private val root: ViewGroup) {
    private val pages = SparseArray<ContentController>()

    fun addContent(index: Int, controller: ContentController) = pages.put(index, controller)

    /** Attaches every page to the root and shows page [index] (null: the first). */
    fun setup(index: Int?) {
        for (i in 0 until pages.size()) pages.valueAt(i).attach(root)
        pages[index ?: 0]?.show()
    }

    fun release() {
        for (i in 0 until pages.size()) pages.valueAt(i).detach()
        pages.clear()
    }
}
