/*
 * The screen sets ralveTraItem and fills wallPackContent. refreshWallpapers then copies each
 * present part to app storage and publishes the local copies, or an error if any copy failed.
 * Status goes from 1 to 2 through requestUnlock, whose actionEvent makes the screen show the ad,
 * then to 3 through onUnlocked, and from 3 to 8 and back around apply. apply sets static kinds
 * itself on an IO thread. It hands the first live kind to the screen through one of three events
 * and waits for onLiveWallpaperChosen before it runs the stored callback. Several properties are
 * aliases that return the same LiveData.
 */
package wallpaper.theme

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ContextManager
import com.bralerix.data.model.pack.RalveTraItem
import com.ikeyboard.theme.butterfly.anime.man.R
import com.kk.wallpaper.pack.WallpaperContent
import download.DownloadTask
import event.Event
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ResType
import model.UnlockUtils
import utils.ToastUtils
import wallpaperdata.WallpaperLocalSource

/**
 * The key becomes part of each saved file's name. Either content may be null and is then skipped.
 */
class WallPackContent {
    var key: String? = null
    var wallContent: WallpaperContent? = null
    var lockContent: WallpaperContent? = null
}

/**
 * The pack's home and lock wallpapers: fetched to the device for the list, unlocked, and set as
 * the device's wallpapers (live kinds through the platform's live wallpaper chooser).
 */
class WallpaperViewModel : ViewModel() {
    var ralveTraItem: RalveTraItem? = null
    val wallPackContent = WallPackContent()

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = mutableLoading
    private val mutableError = MutableLiveData<Boolean>()
    val error: LiveData<Boolean> get() = mutableError

    /** The wallpapers as files on the device. */
    private val mutableWallpapers = MutableLiveData<List<WallpaperContent>>()
    val wallpapers: LiveData<List<WallpaperContent>> get() = mutableWallpapers
    /**
     * Both aliases return the same object as wallpapers.
     */
    val wallpaper get() = wallpapers
    val wallpaperList get() = wallpapers

    /** 1 locked, 2 unlocking, 3 ready to apply, 8 applying. */
    val mutableStatus = MutableLiveData<Int>()
    val status: LiveData<Int> get() = mutableStatus
    /**
     * Both aliases return the same object as status.
     */
    val unlockState get() = status
    val wallpaperState get() = status

    /** Asks the screen to show the rewarded ad of an unlock. */
    val actionEvent = MutableLiveData<Event<Int>>()
    /**
     * The first live item's kind picks which of these three events is raised.
     */
    val parallaxEvent = MutableLiveData<Event<Unit>>()
    val gravityEvent = MutableLiveData<Event<Unit>>()
    val videoEvent = MutableLiveData<Event<Unit>>()

    private var liveWallpaper: WallpaperContent? = null
    /**
     * The callback is kept between apply and applied, then cleared, so it runs once.
     */
    private var onApplied: (() -> Unit)? = null

    fun isWaitingUnlock() = mutableStatus.value == 2

    fun hasPendingUnlock() = isWaitingUnlock()

    fun refreshWallpapers() {
        val parts = listOfNotNull(wallPackContent.wallContent, wallPackContent.lockContent)
        // With neither content present nothing is fetched, and loading and error keep their
        // values.
        if (parts.isEmpty()) return
        mutableError.value = false
        mutableLoading.value = true
        // Results are stored by part index, so the order stays the same whatever order the
        // downloads finish in. The left counter holds the downloads not yet finished.
        val local = arrayOfNulls<WallpaperContent>(parts.size)
        var left = parts.size
        parts.forEachIndexed { i, part ->
            DownloadTask().apply {
                url = part.imageUri
                // The file name joins the key with the remote URI's hash. For key "k", two images
                // in one pack land in different pack_wallpapers/k_… files.
                savePath = File(ContextManager.get().filesDir, "pack_wallpapers/${wallPackContent.key}_${part.imageUri.hashCode()}").path
                // The last callback to finish, when left reaches 0, ends loading. It is all or
                // nothing: one failed part raises error and leaves wallpapers unchanged.
                listener = { success, uri ->
                    if (success) local[i] = part.copy(imageUri = uri.toString())
                    if (--left == 0) {
                        mutableLoading.value = false
                        if (local.all { it != null }) mutableWallpapers.value = local.filterNotNull() else mutableError.value = true
                    }
                }
            }.start()
        }
    }

    fun checkUnlockStatus() {
        // 3 when the item is already unlocked for wallpapers, otherwise 1.
        mutableStatus.value = if (UnlockUtils.isUnlocked(ralveTraItem, ResType.WALLPAPER)) 3 else 1
    }

    fun requestUnlock() {
        // Status is 2 before the event fires, so isWaitingUnlock is true while the ad shows.
        mutableStatus.value = 2
        actionEvent.value = Event(ACTION_UNLOCK)
    }

    fun onUnlocked() {
        UnlockUtils.setUnlocked(ralveTraItem, ResType.WALLPAPER)
        mutableStatus.value = 3
    }

    /** Sets the wallpapers; [onDone] runs when they are set, failed, or are not loaded. */
    fun apply(onDone: () -> Unit = {}) {
        // With no wallpapers loaded, onDone runs at once and status is unchanged.
        val list = wallpapers.value ?: return onDone()
        onApplied = onDone
        mutableStatus.value = 8
        viewModelScope.launch {
            val set = withContext(Dispatchers.IO) {
                // A throw stops the loop: wallpapers set before it stay set, and set is false, so
                // the not-set toast shows.
                runCatching {
                    val manager = WallpaperManager.getInstance(ContextManager.get())
                    list.filter { it.kind == 0 }.forEach {
                        val bitmap = BitmapFactory.decodeFile(Uri.parse(it.imageUri).path)
                        // On N and later each bitmap goes to either the lock screen or the home
                        // screen by flag. Below N only home wallpapers are set, and lock ones are
                        // skipped.
                        val which = if (it.isLockWallpaper) WallpaperManager.FLAG_LOCK else WallpaperManager.FLAG_SYSTEM
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) manager.setBitmap(bitmap, null, true, which)
                        else if (!it.isLockWallpaper) manager.setBitmap(bitmap)
                        // Each static wallpaper is recorded as kind 0, which also fires the
                        // store's dataChanged.
                        WallpaperLocalSource.add(0, it.imageUri)
                    }
                }.isSuccess
            }
            ToastUtils.show(ContextManager.get(), if (set) R.string.wallpaper_set else R.string.wallpaper_not_set)
            // Only the first non-static item is kept; any later live items are ignored.
            liveWallpaper = list.firstOrNull { it.kind != 0 }
            // A null kind (nothing live) finishes at once. Kind 1 asks for video, 2 for parallax,
            // and any other non-zero kind for gravity.
            when (liveWallpaper?.kind) {
                null -> applied()
                1 -> videoEvent.value = Event(Unit)
                2 -> parallaxEvent.value = Event(Unit)
                else -> gravityEvent.value = Event(Unit)
            }
        }
    }

    /** The live wallpaper chooser closed; [chosen]: the user set ours. */
    fun onLiveWallpaperChosen(chosen: Boolean) {
        // The live wallpaper is recorded only when the user chose it, but applied runs either way.
        liveWallpaper?.takeIf { chosen }?.let { WallpaperLocalSource.add(it.kind, it.imageUri) }
        applied()
    }

    /**
     * Returns status to 3 and runs the callback from apply once.
     */
    private fun applied() {
        mutableStatus.value = 3
        onApplied?.invoke()
        onApplied = null
    }

    companion object {
        const val ACTION_UNLOCK = 1
    }
}
