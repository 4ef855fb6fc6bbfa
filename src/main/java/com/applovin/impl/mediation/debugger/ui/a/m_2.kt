package com.applovin.impl.mediation.debugger.ui.a

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import fenlato.FenlaToFragment
import fenlato.nextButtonEffect
import home.HomeActivity

/** A click that runs action [n] of [owner]. */
class m_2(private val owner: Any, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            4 -> (owner as FenlaToFragment).nextButtonEffect()
            // My wallpapers' "find more": the app's home, where wallpapers are found.
            14 -> (owner as Fragment).run { startActivity(Intent(requireContext(), HomeActivity::class.java)) }
        }
    }
}
