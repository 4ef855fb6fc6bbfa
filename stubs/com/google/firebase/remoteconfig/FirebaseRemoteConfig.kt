// Stand-in for the Firebase Remote Config internals that RemoteConfigDefaults calls (not a real
// Remote Config client: no fetching; it keeps the settings and the defaults it is given).
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigContainer
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The remote config instance: [context], [executor], [defaultConfigsCache]. */
class FirebaseRemoteConfig private constructor(@JvmField val context: Context) {
    @JvmField val executor: Executor = Executors.newSingleThreadExecutor()
    @JvmField val defaultConfigsCache = DefaultsCache()
    @Volatile var settings: FirebaseRemoteConfigSettings? = null

    fun getString(key: String): String = defaultConfigsCache.container?.configs?.optString(key, "") ?: ""

    class DefaultsCache {
        @Volatile var container: ConfigContainer? = null

        fun put(container: ConfigContainer): Task<ConfigContainer> {
            this.container = container
            return Tasks.forResult(container)
        }
    }

    companion object {
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: FirebaseRemoteConfig(app.ContextManager.get()).also { instance = it }
    }
}

/** Applies [settings] to [remoteConfig]. */
class SetConfigSettingsCallable(
    private val remoteConfig: FirebaseRemoteConfig,
    private val settings: FirebaseRemoteConfigSettings
) : Callable<Void?> {
    override fun call(): Void? {
        remoteConfig.settings = settings
        return null
    }
}

/** Remote config settings. */
class FirebaseRemoteConfigSettings(builder: Builder) {
    val minimumFetchIntervalSeconds = builder.interval

    class Builder {
        var interval = 43200L

        fun setMinimumFetchIntervalInSeconds(seconds: Long): Builder = apply { interval = seconds }
    }
}
