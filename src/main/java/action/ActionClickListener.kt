package action

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import board.BaseModule
import fenlato.FenlaToFragment
import fenlato.nextButtonEffect
import fenlato.openComplete
import home.HomeActivity

/** A click that runs action [n] of [owner]. */
class ActionClickListener(private val owner: Any, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            // A back button: closes the owning activity.
            0 -> (owner as Activity).finish()
            4 -> (owner as FenlaToFragment).nextButtonEffect()
            // The board's back button hides the board module.
            6 -> (owner as BaseModule).requestHide()
            9 -> (owner as FenlaToFragment).openComplete()
            // My wallpapers' "find more": the app's home, where wallpapers are found.
            14 -> (owner as Fragment).run { startActivity(Intent(requireContext(), HomeActivity::class.java)) }
        }
    }
}
