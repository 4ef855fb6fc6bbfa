package com.bralerix.data.model.pack

import com.kika.kikaguide.moduleBussiness.Lock
import com.kk.wallpaper.pack.WallpaperContent
import network.ContentApi
import org.json.JSONObject

/** A theme pack: a keyboard theme, home and lock wallpapers and a cool font, any of which may be missing. */
class RalveTraItem(
    val key: String?,
    val title: String?,
    val lock: Lock?,
    val preview: String,
    val downloadUrl: String?,
    val wallContent: WallpaperContent?,
    val lockContent: WallpaperContent?,
    /** The cool font as JSON: name, letters (a-z then A-Z). */
    val fontContent: String?,
) {
    companion object {
        /**
         * Reads a pack as the server writes it: key, title, lock, keyboard {preview, url}, wallpaper and
         * lockscreen {kind, url}, font {name, letters}; addresses are taken relative to the content base URL.
         */
        fun fromJson(text: String): RalveTraItem {
            val o = JSONObject(text)
            fun url(path: String?) = path?.takeIf { it.isNotEmpty() }?.let { ContentApi.url(it).toString() }
            fun wall(name: String, lock: Boolean) =
                o.optJSONObject(name)?.let { WallpaperContent(it.optInt("kind"), url(it.getString("url"))!!, lock) }
            val keyboard = o.optJSONObject("keyboard")
            return RalveTraItem(
                o.optString("key"), o.optString("title"), if (o.has("lock")) Lock(o.getInt("lock")) else null,
                url(keyboard?.optString("preview")) ?: "", url(keyboard?.optString("url")),
                wall("wallpaper", false), wall("lockscreen", true), o.optJSONObject("font")?.toString()
            )
        }
    }
}

/** The pack's keyboard theme. */
class KeyboardDetail(val key: String, val title: String, val previewImg: String, val downloadUrl: String) {
    companion object {
        fun from(item: RalveTraItem) = item.downloadUrl?.let { KeyboardDetail(item.key ?: "", item.title ?: "", item.preview, it) }
    }
}
