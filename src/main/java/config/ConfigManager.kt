package config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import remoteconfig.RemoteConfigDefaults

/** Remote config values; the defaults from res/xml are applied once, on first use. */
class ConfigManager private constructor() {
    private val remoteConfig by lazy { RemoteConfigDefaults() as FirebaseRemoteConfig }

    fun getString(key: String): String = remoteConfig.getString(key)

    companion object {
        private val INSTANCE by lazy { ConfigManager() }

        @JvmStatic
        fun getInstance(): ConfigManager = INSTANCE
    }
}
