// Stand-in for the Firebase Remote Config internals that RemoteConfigDefaults calls (not a real
// Remote Config client: no fetching; it keeps the settings and the defaults it is given).
package b9

import android.content.Context
import c9.e_2 as ConfigContainer
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The remote config instance: context [a], executor [c], defaults cache [f]. */
class e_2 private constructor(@JvmField val a: Context) {
    @JvmField val c: Executor = Executors.newSingleThreadExecutor()
    @JvmField val f = DefaultsCache()
    @Volatile var settings: j_2? = null

    fun getString(key: String): String = f.container?.configs?.optString(key, "") ?: ""

    class DefaultsCache {
        @Volatile var container: ConfigContainer? = null

        fun c(container: ConfigContainer): Task<ConfigContainer> {
            this.container = container
            return Tasks.forResult(container)
        }
    }

    companion object {
        private var instance: e_2? = null

        @JvmStatic
        @Synchronized
        fun b(): e_2 = instance ?: e_2(app.ContextManager.get()).also { instance = it }
    }
}

/** Applies [settings] to [remoteConfig]. */
class d_2(private val remoteConfig: e_2, private val settings: j_2) : Callable<Void?> {
    override fun call(): Void? {
        remoteConfig.settings = settings
        return null
    }
}

/** Remote config settings. */
class j_2(builder: a_2) {
    val minimumFetchIntervalSeconds = builder.interval

    class a_2 {
        var interval = 43200L

        fun b(seconds: Long): a_2 = apply { interval = seconds }
    }
}
