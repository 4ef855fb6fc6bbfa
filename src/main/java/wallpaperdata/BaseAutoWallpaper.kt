package wallpaperdata

import androidx.lifecycle.MutableLiveData

/** The auto-changing wallpaper's store; [dataChanged] fires when its set changes. */
object BaseAutoWallpaper {
    val dataChanged = MutableLiveData<Unit>()
}
