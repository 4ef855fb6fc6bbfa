package remoteconfig

import android.content.res.XmlResourceParser
import android.util.Log

import b9.d_2
import b9.j_2

import com.google.android.gms.tasks.Tasks
import com.ikeyboard.theme.butterfly.anime.man.R

import java.io.IOException
import java.util.Date

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException

import x7.m_2

/**
 * Every path through invoke returns the same remoteConfig instance, including when the defaults
 * cannot be applied.
 */
object RemoteConfigDefaults : () -> Any {
    override fun invoke(): Any {
        val remoteConfig = b9.e_2.b()
        val settingsInit = RemoteConfigSettingsInit
        val builder = j_2.a_2()
        settingsInit.invoke(builder)
        val settings = j_2(builder)
        // Tasks.call runs the settings update on the given executor and does not block, so the XML
        // parsing below does not wait for it.
        Tasks.call(remoteConfig.c, d_2(remoteConfig, settings))
        val context = remoteConfig.a
        val map = HashMap<String,String>()
        var xml: XmlResourceParser? = null
        try {
            val resources = context.resources
            // With no resources the map stays empty, and an empty defaults container is still
            // built and applied below.
            if (resources == null) {
                Log.e(
                    "FirebaseRemoteConfig",
                    "Could not find the resources of the current context while trying to set defaults from an XML."
                )
            } else {
                xml = resources.getXml(R.xml.remote_config_defaults)
                var name: String? = null
                var key: String? = null
                var value: String? = null
                var eventType = xml.eventType
                // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG, 4 = TEXT
                while (eventType != 1) {
                    when (eventType) {
                        2 -> {
                            // Remembers the open tag so the next TEXT event knows whether it is a
                            // key or a value.
                            name = xml.getName()
                        }

                        4 -> {
                            // Text after an end tag has no open name, so whitespace between
                            // entries is ignored.
                            if (name != null) {
                                when (name) {
                                    "key" -> {
                                        key = xml.getText()
                                    }

                                    "value" -> {
                                        value = xml.getText()
                                    }

                                    else -> {
                                        Log.w(
                                            "FirebaseRemoteConfig",
                                            "Encountered an unexpected tag while parsing the defaults XML."
                                        )
                                    }
                                }
                            }
                        }

                        3 -> {
                            // A pair is stored only when its entry closes. A key or value missing
                            // from the entry drops it with a warning. A repeated key overwrites
                            // the earlier value.
                            if (xml.getName() == "entry") {
                                if (key != null && value != null) {
                                    map.put(key, value);
                                } else {
                                    Log.w(
                                        "FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag."
                                    )
                                }
                                // Cleared so a key from one entry can never pair with a value from
                                // the next.
                                key = null
                                value = null
                            }

                            // Cleared on every end tag, so text after a closing tag is not taken
                            // as a key or value.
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
            xml?.close()
        }

        val configContainer: c9.e_2
        try {
            val fetchTime: Date = c9.e_2.g
            val rcConfigContainer = JSONObject()
            val defaultFetchTime = c9.e_2.g
            val jsonArray = JSONArray()
            val jsonObject = JSONObject()
            val configs = JSONObject(map as Map<*, *>)
            configContainer = c9.e_2(configs, defaultFetchTime, jsonArray, jsonObject, 0L)
        } catch (e: JSONException) {
            Log.e(
                "FirebaseRemoteConfig",
                "The provided defaults map could not be processed.",
                e
            )
            Tasks.forResult(null as Void?)
            return remoteConfig
        }

        remoteConfig.f.c(configContainer).onSuccessTask(m_2.INSTANCE, androidx.constraintlayout.core.state.a_2.q)
        return remoteConfig
    }
}
