package repository

import com.bralerix.data.model.dataset.PageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ContentApi
import org.json.JSONArray

/** The recommended theme list (pages.json at the content base URL), read a slice at a time. */
object PageRepository {
    /** Items [offset] until offset + [size]; empty past the end or when the list cannot be read. */
    suspend fun loadPages(offset: Int, size: Int): List<PageItem> = withContext(Dispatchers.IO) {
        runCatching {
            val list = JSONArray(ContentApi.read("pages.json"))
            (offset until minOf(offset + size, list.length())).map { PageItem.fromJson(list.getJSONObject(it)) }
        }.getOrDefault(emptyList())
    }
}
