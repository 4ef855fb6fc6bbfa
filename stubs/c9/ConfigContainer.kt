// Stand-in for Firebase Remote Config's config container (the configs with their fetch time).
package c9

import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

class e_2(
    val configs: JSONObject,
    val fetchTime: Date,
    val abtExperiments: JSONArray,
    val personalization: JSONObject,
    val templateVersion: Long
) {
    companion object {
        @JvmField val g = Date(0L)
    }
}
