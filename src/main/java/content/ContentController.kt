package content

import android.view.View

/** One content page of a board over its root view. */
class ContentController {
    private var root: View? = null

    fun attach(root: View) {
        this.root = root
    }

    fun detach() {
        root = null
    }

    /** Lays the content out again, as after the keyboard's size changed. */
    fun reset() {
        root?.requestLayout()
    }

    fun show() {
        root?.visibility = View.VISIBLE
    }
}
