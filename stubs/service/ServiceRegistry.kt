// Stand-in for the keyboard engine's service registry (the keyboard is not in this app): it
// answers only the state service, which hands out size trackers.
package service

import state.ServiceInterface
import tracker.SizeTracker

enum class ServiceType { SERVICE_STATE }

object ServiceRegistry {
    private val state = object : ServiceInterface {
        override fun getTracker(module: String, name: String) = SizeTracker("$module/$name")
    }

    operator fun get(type: ServiceType): Any = state
}
