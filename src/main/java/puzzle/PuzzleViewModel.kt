/*
 * Keeps the puzzle maker's state in LiveData for the screen: the template and its size, the photo
 * decoded for a tapped layer, and the result of saving. Photos are decoded on the IO dispatcher,
 * and the result is posted on the main thread. Saving writes a PNG on IO, then records its Uri and
 * adds it to the local wallpaper list before firing the save event.
 */
package puzzle

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.util.SizeF
import androidx.activity.result.ActivityResult
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.maker.data.InsStoryTemplate
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.Event
import utils.decodeSampled
import wallpaperdata.WallpaperLocalSource

/** The puzzle maker's state: the template, photos picked for its layers, and the saved image. */
class PuzzleViewModel(application: Application) : AndroidViewModel(application) {
    class Unlock(val isUnlocked: Boolean)

    val titleLiveData = MutableLiveData<String>()
    val templateLiveData = MutableLiveData<InsStoryTemplate>()
    val sizeLiveData = MutableLiveData<SizeF>()
    val unlockEvent = MutableLiveData<Event<Unlock>>()
    val pickedImage = MutableLiveData<Bitmap>()
    val uriLiveData = MutableLiveData<Uri>()
    val saveEvent = MutableLiveData<Event<Result<Uri>>>()
    val saveFailedEvent = MutableLiveData<Event<Boolean>>()

    /**
     * loadTemplate fills only the LiveData; unlocked reads its lock from this field, which must be
     * set on its own.
     */
    var template: InsStoryTemplate? = null
    var pageName: String? = null
    private var unlockedByUser = false

    /** True for a template with no lock, or once the user has unlocked it. */
    var unlocked: Boolean
        get() = unlockedByUser || template?.lock != true
        set(value) {
            // Setting false clears only the user's unlock: a locked template reads as locked
            // again, while a template without a lock stays unlocked.
            unlockedByUser = value
        }

    fun loadTemplate(template: InsStoryTemplate) {
        templateLiveData.value = template
        // Size is taken from the template's own width and height.
        sizeLiveData.value = SizeF(template.width, template.height)
    }

    /**
     * Tags the report with the page name (empty when unset), the template's lock and the given
     * unlocked flag.
     */
    fun buildTrackSpec(unlocked: Boolean) = TrackSpec().setPageName(pageName.orEmpty())
        .putExtra("lock", template?.lock).putExtra("unlocked", unlocked)

    /** Decodes the picked photo, at most 2048 px a side, for the layer that was tapped. */
    fun onPickImageResult(uri: Uri?) {
        // A null Uri, for example from a cancelled pick, does nothing.
        uri ?: return
        val resolver = getApplication<Application>().contentResolver
        viewModelScope.launch {
            // A null bitmap from an image that could not be decoded leaves pickedImage unchanged.
            val bitmap = withContext(Dispatchers.IO) { resolver.decodeSampled(uri, 2048) }
            bitmap?.let { pickedImage.value = it }
        }
    }

    fun onCropImageResult(result: ActivityResult) {
        // Only RESULT_OK counts; the cropped image's Uri is taken from the result intent's data.
        if (result.resultCode == Activity.RESULT_OK) onPickImageResult(result.data?.data)
    }

    /** Writes [bitmap] as a PNG into the app's pictures folder and keeps it among the user's wallpapers. */
    suspend fun saveBitmap(bitmap: Bitmap) {
        val app = getApplication<Application>()
        val result = withContext(Dispatchers.IO) {
            runCatching {
                // Falls back to the internal files folder when external storage is unavailable.
                val dir = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: app.filesDir, "puzzle")
                dir.mkdirs()
                val file = File(dir, "puzzle_${System.currentTimeMillis()}.png")
                // check turns a false compress result into a failure inside runCatching, so no Uri
                // is recorded.
                file.outputStream().use { check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
                Uri.fromFile(file)
            }
        }
        result.onSuccess {
            uriLiveData.value = it
            // The saved image goes to index 0, the front of the local wallpaper list.
            WallpaperLocalSource.add(0, it.toString())
        }
        // Fires for both success and failure, carrying the Result.
        saveEvent.value = Event(result)
    }
}
