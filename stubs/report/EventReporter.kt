// Stand-in for the analytics event reporter: writes the event to the Android log.
package report

import android.util.Log

object EventReporter {
    fun report(event: String) = Log.i("EventReporter", event)
}
