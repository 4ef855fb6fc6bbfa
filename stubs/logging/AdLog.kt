// Stand-in for the ad analytics log: writes to the Android log.
package logging

import android.util.Log

object AdLog {
    fun logError(oid: String, errorMsg: String) = Log.w("AdLog", "$oid: $errorMsg")
}
