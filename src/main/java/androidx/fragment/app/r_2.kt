package androidx.fragment.app

import org.greenrobot.eventbus.EventBus

/** App events posted on an EventBus: event [code] with its [data]. */
object r_2 {
    class Event(val code: Int, val data: Any?)

    @JvmStatic
    fun c(code: Int, data: Any?, bus: EventBus) = bus.post(Event(code, data))
}
