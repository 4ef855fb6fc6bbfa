/*
 * Decodes the image at a uri off the main thread and sets it as the platform wallpaper, reporting
 * the outcome through one-shot events. isApplying shows the busy state and also blocks a second
 * call while one is running. On success the event carries the target; on failure it carries the
 * thrown error.
 */
package app.zenlevex

import android.app.WallpaperManager
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.Event

/** Sets a saved image as the platform wallpaper. */
class ZenleVexViewModel : ViewModel() {
    val isApplying = MutableLiveData(false)
    val applySuccessEvent = MutableLiveData<Event<Int?>>()
    val applyErrorEvent = MutableLiveData<Event<Throwable>>()

    /** [target] is home ([ZenleVexDialog.WALLPAPER_TARGET_WALLPAPER]), lock screen, or both when null. */
    fun setWallpaper(context: Context, uri: Uri?, target: Int?) {
        // A call made while another is applying is dropped, not queued.
        if (isApplying.value == true) return
        isApplying.value = true
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Any failure becomes a failed result. This includes a null uri, an unreadable
                // stream, or an error from WallpaperManager.
                runCatching {
                    val bitmap = context.contentResolver.openInputStream(requireNotNull(uri)).use { BitmapFactory.decodeStream(it) }
                        ?: error("not an image: $uri")
                    val manager = WallpaperManager.getInstance(context)
                    // Setting home and lock separately needs API 24. Older systems set the one
                    // wallpaper whatever the target.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val which = when (target) {
                            ZenleVexDialog.WALLPAPER_TARGET_WALLPAPER -> WallpaperManager.FLAG_SYSTEM
                            ZenleVexDialog.WALLPAPER_TARGET_LOCK -> WallpaperManager.FLAG_LOCK
                            else -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
                        }
                        manager.setBitmap(bitmap, null, true, which)
                    } else {
                        manager.setBitmap(bitmap)
                    }
                }
            }
            // Cleared on the main thread once the IO block ends, before either event is posted.
            isApplying.value = false
            result.fold({ applySuccessEvent.value = Event(target) }, { applyErrorEvent.value = Event(it) })
        }
    }
}
