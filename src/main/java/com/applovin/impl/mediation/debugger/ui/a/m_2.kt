package com.applovin.impl.mediation.debugger.ui.a

import android.view.View
import fenlato.FenlaToFragment
import fenlato.nextButtonEffect

/** A click that runs action [n] of [owner]. */
class m_2(private val owner: Any, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            4 -> (owner as FenlaToFragment).nextButtonEffect()
        }
    }
}
