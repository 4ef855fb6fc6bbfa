package click

import android.view.View
import utils.clickDebounce

/** A click listener that ignores clicks coming within [intervalMs] of the last one taken. */
fun View.clicks(intervalMs: Long, action: () -> Unit) = clickDebounce(intervalMs, action)
