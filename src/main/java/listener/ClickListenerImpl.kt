package listener

import android.os.SystemClock
import android.view.View

/** Passes a click on to [listener], dropping clicks that come within [intervalMs] of the last one passed. */
open class ClickListenerImpl(private val intervalMs: Long, private val listener: View.OnClickListener) :
    View.OnClickListener {
    constructor(listener: View.OnClickListener) : this(500, listener)

    private var last = Long.MIN_VALUE / 2

    override fun onClick(v: View) {
        val now = SystemClock.uptimeMillis()
        if (now - last < intervalMs) return
        last = now
        listener.onClick(v)
    }
}
