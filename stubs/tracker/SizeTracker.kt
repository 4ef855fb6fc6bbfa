// Stand-in for the keyboard's size tracker: without the keyboard there is no size pipeline; events
// go to the log.
package tracker

import android.util.Log

class SizeTracker(val key: String?) {
    fun pipeline(): Any? = null

    fun sendEvent(name: String, data: Any?) {
        Log.d("SizeTracker", "$key $name $data")
    }

    fun clear() {}
}
