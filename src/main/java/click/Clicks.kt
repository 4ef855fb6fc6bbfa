package click

import android.os.SystemClock
import android.view.View

/** A click listener that ignores clicks coming within [intervalMs] of the last one taken. */
fun View.clicks(intervalMs: Long, action: () -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= intervalMs) {
            last = now
            action()
        }
    }
}
