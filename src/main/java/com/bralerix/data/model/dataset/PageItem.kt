package com.bralerix.data.model.dataset

import network.ContentApi
import org.json.JSONObject
import theme.Theme

/** One recommended theme of the server's list; URLs are absolute. */
data class PageItem(
    val key: String,
    val title: String,
    val thumbUrl: String?,
    val thumbUrlGif: String?,
    val packageUrl: String?
) {
    companion object {
        /** Reads one entry; relative URLs are resolved against the content base URL. */
        fun fromJson(json: JSONObject): PageItem {
            fun url(name: String) = json.optString(name).takeIf { it.isNotEmpty() }?.let { ContentApi.url(it).toString() }
            return PageItem(json.getString("key"), json.optString("title"), url("thumbUrl"), url("thumbUrlGif"), url("packageUrl"))
        }
    }
}

fun PageItem.toTheme() = Theme().also {
    it.name = key
    it.title = title
    it.previewUrl = thumbUrlGif ?: thumbUrl
    it.downloadUrl = packageUrl
}
