// Stand-in for Firebase Remote Config's config container (the configs with their fetch time).
package com.google.firebase.remoteconfig.internal

import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

class ConfigContainer(
    val configs: JSONObject,
    val fetchTime: Date,
    val abtExperiments: JSONArray,
    val personalization: JSONObject,
    val templateVersion: Long
) {
    companion object {
        @JvmField val DEFAULTS_FETCH_TIME = Date(0L)
    }
}
