// Stand-in for the keyboard engine's state service interface.
package state

import tracker.SizeTracker

interface ServiceInterface {
    fun getTracker(module: String, name: String): SizeTracker?
}
