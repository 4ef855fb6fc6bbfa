package wallpaperdata

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.ContextManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * The wallpapers kept on the device (applied from a theme pack, saved by the puzzle maker), each
 * with its kind; [dataChanged] fires on every change.
 */
object WallpaperLocalSource {
    data class Kept(val kind: Int, val uri: String)

    val dataChanged = MutableLiveData<Unit>()

    private val prefs get() = ContextManager.get().getSharedPreferences("wallpaper_local", Context.MODE_PRIVATE)

    fun all(): List<Kept> {
        val array = JSONArray(prefs.getString("kept", "[]"))
        return (0 until array.length()).map { array.getJSONObject(it).let { o -> Kept(o.getInt("kind"), o.getString("uri")) } }
    }

    fun add(kind: Int, uri: String) = save(all().filter { it.uri != uri } + Kept(kind, uri))

    fun remove(uri: String) = save(all().filter { it.uri != uri })

    private fun save(list: List<Kept>) {
        val array = JSONArray()
        list.forEach { array.put(JSONObject().put("kind", it.kind).put("uri", it.uri)) }
        prefs.edit().putString("kept", array.toString()).apply()
        dataChanged.postValue(Unit)
    }
}
