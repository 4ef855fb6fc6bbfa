package listener

import android.os.SystemClock
import android.view.View

/** Passes a click on to [listener], dropping clicks that come within half a second of the last. */
open class ClickListenerImpl(private val listener: View.OnClickListener) : View.OnClickListener {
    private var last = -10_000L

    override fun onClick(v: View) {
        val now = SystemClock.uptimeMillis()
        if (now - last < 500) return
        last = now
        listener.onClick(v)
    }
}
