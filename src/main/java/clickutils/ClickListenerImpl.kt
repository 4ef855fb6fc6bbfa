package clickutils

import android.os.SystemClock
import android.view.View

/** Runs [action] on a click, except for a click within 500 ms of the last one run. */
class ClickListenerImpl(private val action: () -> Unit) : View.OnClickListener {
    private var last = -500L

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (now - last < 500) return
        last = now
        action()
    }
}
