package action

import fenlato.FenlaToFragment
import fenlato.refreshPreview

/** A runnable that runs action [n] of [owner]. */
class ActionRunnable(private val owner: Any, private val n: Int) : Runnable {
    override fun run() {
        when (n) {
            24 -> (owner as FenlaToFragment).refreshPreview()
        }
    }
}
