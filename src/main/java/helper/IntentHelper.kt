/*
 * Starts the given intent from the given activity.
 */
package helper

import android.app.Activity
import android.content.Intent

object IntentHelper {
    fun start(activity: Activity, intent: Intent) = activity.startActivity(intent)
}
