package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Work that belongs to no screen (e.g. the keyboard's panels); runs on the main thread. */
object AppScope {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
