package action

import android.view.View
import board.BaseModule

/** Runs the click action [action] of [owner]: 6 hides the board module. */
class RetryClickListener(private val owner: BaseModule, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (action == 6) owner.requestHide()
    }
}
