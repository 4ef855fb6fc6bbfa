package cache

/** Objects handed from one screen to the next within the process, by key. */
object MemoryCache {
    private val values = HashMap<String, Any?>()

    fun put(key: String, value: Any?) {
        values[key] = value
    }

    /** The value under [key] (or [default]); [remove] takes it out. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T?, remove: Boolean): T? =
        (if (remove) values.remove(key) else values[key]) as T? ?: default
}
