package listener

import android.view.View

/** Takes a click and does nothing, so that it reaches no view behind. */
object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
