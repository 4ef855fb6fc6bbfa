/*
 * Exposes the kept wallpapers as LiveData. displayItems is the same stream, and emptyVisible is
 * true when the list is empty.
 */
package app.wallpaper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.wallpaper.WallpaperManagerItem
import wallpaperdata.WallpaperLocalSource

class WallpaperManagementViewModel : ViewModel() {
    val allItems: LiveData<List<WallpaperManagerItem>> = MutableLiveData()
    val displayItems: LiveData<List<WallpaperManagerItem>> = allItems
    val emptyVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(allItems) { value = it.isEmpty() }
    }

    /** Reads the kept wallpapers again; a delete mode that is on stays on. */
    fun loadData() {
        // If any current item shows delete, every new item does too. Before any data has loaded,
        // delete mode is off.
        val deleting = allItems.value?.any { it.deleteVisible } == true
        (allItems as MutableLiveData).value = WallpaperLocalSource.all().map {
            // Only the kind and uri are carried over from the local source.
            WallpaperManagerItem(WallpaperManagerItem.Wallpaper(it.kind, it.uri)).apply { setHasDelete(deleting) }
        }
    }
}
