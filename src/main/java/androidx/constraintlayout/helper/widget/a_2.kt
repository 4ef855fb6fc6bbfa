package androidx.constraintlayout.helper.widget

import fenlato.FenlaToFragment
import fenlato.refreshPreview

/** A runnable that runs action [n] of [owner]. */
class a_2(private val owner: Any, private val n: Int) : Runnable {
    override fun run() {
        when (n) {
            24 -> (owner as FenlaToFragment).refreshPreview()
        }
    }
}
