package manage

/** A page whose screen drives its delete mode; it registers with the [PageManager] while resumed. */
interface ManagedPage {
    fun setDeleteMode(isEnable: Boolean)
    fun setListener(manager: PageManager)
    fun onItemsChanged()
}

interface PageManager {
    fun register(page: ManagedPage)
    fun unregister(page: ManagedPage)
}
