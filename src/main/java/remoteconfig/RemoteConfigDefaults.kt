/*
 * Applies Remote Config settings and loads in-app default values from an XML resource into the
 * defaults cache of the shared FirebaseRemoteConfig instance, then returns that instance. Each
 * call first submits the settings on the instance's executor. It then walks the XML with a pull
 * parser, collecting the key and value text of each entry element into a map, wraps the map in a
 * ConfigContainer and puts it into the defaults cache. A parse error is logged and keeps the
 * entries read before it. A JSON failure skips the cache write but still returns the instance.
 */
package remoteconfig

import android.content.res.XmlResourceParser
import android.util.Log

import com.google.android.gms.tasks.Tasks
import com.google.firebase.concurrent.DirectExecutor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.SetConfigSettingsCallable
import com.google.firebase.remoteconfig.VoidContinuation
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.ikeyboard.theme.butterfly.anime.man.R

import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object RemoteConfigDefaults : () -> Any {
    override fun invoke(): Any {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val builder = FirebaseRemoteConfigSettings.Builder()
        RemoteConfigSettingsInit(builder)
        val settings = FirebaseRemoteConfigSettings(builder)
        // The returned task is not awaited, so the defaults below are parsed without waiting for
        // the settings to apply.
        Tasks.call(remoteConfig.executor, SetConfigSettingsCallable(remoteConfig, settings))
        val context = remoteConfig.context
        val map = HashMap<String,String>()
        // The parser is declared outside the try so that the finally block can close it.
        var xml: XmlResourceParser? = null
        try {
            val resources = context.resources
            if (resources == null) {
                Log.e(
                    "FirebaseRemoteConfig",
                    "Could not find the resources of the current context while trying to set defaults from an XML."
                )
            } else {
                xml = resources.getXml(R.xml.remote_config_defaults)
                // name holds the most recently opened tag, while key and value collect the text of
                // the current entry.
                var name: String? = null
                var key: String? = null
                var value: String? = null
                var eventType = xml.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_TAG -> {
                            name = xml.getName()
                        }

                        XmlPullParser.TEXT -> {
                            // Text with no open tag, for example text after an end tag cleared
                            // name, is ignored.
                            if (name != null) {
                                when (name) {
                                    "key" -> {
                                        key = xml.getText()
                                    }

                                    "value" -> {
                                        value = xml.getText()
                                    }

                                    else -> {
                                        // Text under any tag other than key or value is logged and
                                        // dropped.
                                        Log.w(
                                            "FirebaseRemoteConfig",
                                            "Encountered an unexpected tag while parsing the defaults XML."
                                        )
                                    }
                                }
                            }
                        }

                        XmlPullParser.END_TAG -> {
                            // Example: <entry><key>a</key><value>b</value></entry> stores a to b.
                            // An entry lacking either tag is logged and skipped. A repeated key
                            // overwrites the earlier value in the HashMap.
                            if (xml.getName() == "entry") {
                                if (key != null && value != null) {
                                    map.put(key, value);
                                } else {
                                    Log.w(
                                        "FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag."
                                    )
                                }
                                // These are reset after every entry so that a key or value cannot
                                // carry over into the next entry.
                                key = null
                                value = null
                            }

                            // name is cleared after every end tag, so text after a closing tag is
                            // not credited to it.
                            name = null
                        }
                    }
                    eventType = xml.next()
                }
            }
        } catch (e: XmlPullParserException) {
            Log.e(
                "FirebaseRemoteConfig",
                "Encountered an error while parsing the defaults XML file.",
                e
            )
        } catch (e: IOException) {
            Log.e(
                "FirebaseRemoteConfig",
                "Encountered an error while parsing the defaults XML file.",
                e
            )
        } finally {
            // The parser is closed on every path, including after a parse or IO error.
            xml?.close()
        }

        val configContainer: ConfigContainer
        try {
            val defaultFetchTime = ConfigContainer.DEFAULTS_FETCH_TIME
            val abtExperiments = JSONArray()
            val personalization = JSONObject()
            // Every value in the map is a string, so all the defaults are stored as JSON strings.
            val configs = JSONObject(map)
            configContainer = ConfigContainer(configs, defaultFetchTime, abtExperiments, personalization, 0L)
        } catch (e: JSONException) {
            Log.e(
                "FirebaseRemoteConfig",
                "The provided defaults map could not be processed.",
                e
            )
            Tasks.forResult(null)
            return remoteConfig
        }

        // The task from the cache write is discarded, so the instance is returned without waiting
        // for the defaults to be stored.
        remoteConfig.defaultConfigsCache.put(configContainer).onSuccessTask(DirectExecutor.INSTANCE, VoidContinuation.INSTANCE)
        return remoteConfig
    }
}
