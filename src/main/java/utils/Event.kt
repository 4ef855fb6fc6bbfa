package utils

import androidx.lifecycle.Observer

/** A value that is handed out once, for one-shot signals carried by LiveData. */
class Event<out T>(private val content: T) {
    private var handled = false

    fun consume(block: (T) -> Unit) {
        if (handled) return
        handled = true
        block(content)
    }
}

class EventObserver<T>(private val onEvent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) = value.consume(onEvent)
}
