package event

import androidx.lifecycle.Observer

/** Runs [onEvent] once for each event not yet handled. */
class DiyEventObserver<T>(private val onEvent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        value.getContentIfNotHandled()?.let(onEvent)
    }
}
