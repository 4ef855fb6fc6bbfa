package com.applovin.impl.adview.activity.b

import android.view.View
import fenlato.FenlaToFragment
import fenlato.openComplete

/** A click that runs action [n] of [owner]. */
class h_2(private val owner: Any, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            9 -> (owner as FenlaToFragment).openComplete()
        }
    }
}
