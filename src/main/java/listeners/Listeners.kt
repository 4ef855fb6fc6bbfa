package listeners

fun interface ItemClickListener<T> {
    fun onItemClick(item: T)
}

/** Asks for an ad for the slot at [position]. */
fun interface AdRequestListener {
    fun onAdRequest(position: Int)
}
