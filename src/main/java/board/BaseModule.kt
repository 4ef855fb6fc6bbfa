package board

import android.content.Intent
import android.view.View
import android.view.ViewGroup

/**
 * A panel the keyboard shows above its keys. The keyboard calls onInit, adds createView's view,
 * then onShow/onHide as the panel shows and goes, and onRelease at the end.
 */
abstract class BaseModule {
    /** Set by the keyboard: hides this module's panel. */
    var hideRequest: (() -> Unit)? = null

    abstract fun onInit(intent: Intent?)

    abstract fun createView(parent: ViewGroup?): View

    open fun onShow() {}

    open fun onHide() {}

    open fun onRelease() {}

    open fun isActive() = false

    fun requestHide() {
        hideRequest?.invoke()
    }
}
