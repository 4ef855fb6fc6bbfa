// Stand-in for the analytics library's event parameters: a plain map that the trackers log.
package com.bralerix.plugin.track

class TrackSpec {
    val extras = LinkedHashMap<String, Any?>()
    val pageName: String? get() = extras["page_name"] as String?

    fun putExtra(key: String, value: Any?) = apply { extras[key] = value }
    fun setType(type: String) = putExtra("type", type)
    fun setTitle(title: String) = putExtra("title", title)
    fun setKey(key: String) = putExtra("key", key)
    fun setPageName(name: String) = putExtra("page_name", name)
    fun setUnlockList(list: Any?) = putExtra("unlock_list", list)

    override fun toString() = extras.toString()
}
