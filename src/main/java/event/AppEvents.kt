package event

import org.greenrobot.eventbus.EventBus

/** App events posted on an EventBus: event [code] with its [data]. */
object AppEvents {
    class Event(val code: Int, val data: Any?)

    @JvmStatic
    fun post(code: Int, data: Any?, bus: EventBus) = bus.post(Event(code, data))
}
