package ralvetra

import adloaders.RewardAdLoader
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.ui.themes.group.keyboard.KeyboardViewModel
import coolfont.CoolFontViewModel
import model.ResType
import wallpaper.theme.WallpaperViewModel

/** The pack screen hears that the unlock panel has slid out. */
interface RalveTraUnlockListener {
    fun onPanelSlidOut()
}

/**
 * The theme pack on screen: its parts ([unlockStates]), the one selected, which are unlocked, and
 * the batch apply that applies every unlocked part in turn, each through its own view model.
 */
class RalveTraViewModel : ViewModel() {
    var ralveTraItem: RalveTraItem? = null
    val ralveTra get() = ralveTraItem

    private lateinit var keyboard: KeyboardViewModel
    private lateinit var wallpaper: WallpaperViewModel
    private lateinit var coolFont: CoolFontViewModel

    private val resType = MutableLiveData<ResType>()
    val currentResType: LiveData<ResType> get() = resType
    val themeTypeEvent get() = currentResType
    val selectedType get() = resType.value?.type

    private val unlocked = HashSet<String>()

    /** True while the panel's apply progress shows in place of its Apply. */
    val applyVisible = MutableLiveData<Boolean>()
    val downloadProgress = MutableLiveData<Int>()
    var isBatchApply = false
        private set
    private val queue = ArrayDeque<ResType>()
    private var total = 0
    private var keyboardTried = false
    private var allApplied = false
    private var pendingApply = false

    val unlockStates: List<ResType>
        get() = ralveTraItem?.let {
            listOfNotNull(
                ResType.KEYBOARD.takeIf { _ -> it.downloadUrl != null },
                ResType.WALLPAPER.takeIf { _ -> it.wallContent != null || it.lockContent != null },
                ResType.COOL_FONT.takeIf { _ -> it.fontContent != null },
            )
        }.orEmpty()

    fun setPack(item: RalveTraItem, keyboard: KeyboardViewModel, wallpaper: WallpaperViewModel, coolFont: CoolFontViewModel) {
        ralveTraItem = item
        this.keyboard = keyboard
        this.wallpaper = wallpaper
        this.coolFont = coolFont
        if (ResType.COOL_FONT in unlockStates) {
            coolFont.setPack(item)
            if (coolFont.unlockState.value == 3) markResourceUnlocked(ResType.COOL_FONT.type)
        }
        unlockStates.firstOrNull()?.let { select(it) }
    }

    fun select(type: ResType) {
        resType.value = type
    }

    fun markResourceUnlocked(type: String) {
        unlocked += type
    }

    fun onTypeUnlocked(type: String) = markResourceUnlocked(type)

    /** The pack while some of it is left to apply. */
    fun currentPack() = ralveTraItem?.takeUnless { allApplied }

    private fun status(type: ResType) = when (type) {
        ResType.KEYBOARD -> keyboard.mutableDownloadStatus
        ResType.WALLPAPER -> wallpaper.mutableStatus
        ResType.COOL_FONT -> coolFont.unlockState
    }

    /** Unlocks every locked part with one rewarded ad. */
    fun unlockAll(activity: Activity) {
        val locked = unlockStates.filter { it.type !in unlocked }
        if (locked.isEmpty()) return
        locked.forEach { status(it).value = 2 }
        RewardAdLoader.show(activity) {
            locked.forEach {
                when (it) {
                    ResType.KEYBOARD -> keyboard.onUnlocked()
                    ResType.WALLPAPER -> wallpaper.onUnlocked()
                    ResType.COOL_FONT -> {
                        coolFont.onUnlocked()
                        markResourceUnlocked(it.type)
                    }
                }
            }
        }
    }

    fun applyAll() {
        if (isBatchApply) return
        queue.clear()
        queue.addAll(unlockStates.filter { it.type in unlocked })
        total = queue.size
        applyVisible.value = total > 0
        if (total == 0) return
        isBatchApply = true
        keyboardTried = false
        downloadProgress.value = 0
        next()
    }

    private fun next() {
        val type = queue.firstOrNull() ?: return finish(total == unlockStates.size)
        select(type)
        when (type) {
            // The tab goes on from its status: downloads at 3, applies at 6.
            ResType.KEYBOARD -> status(type).apply { value = value }
            // The tab applies once it is ready (status 3).
            ResType.WALLPAPER -> {
                pendingApply = true
                status(type).apply { value = value }
            }
            ResType.COOL_FONT -> {
                coolFont.apply()
                onResourceApplied(type)
            }
        }
    }

    fun onResourceApplied(type: ResType) {
        if (queue.firstOrNull() != type) return
        queue.removeFirst()
        downloadProgress.value = (total - queue.size) * 100 / total
        next()
    }

    private fun finish(done: Boolean) {
        isBatchApply = false
        queue.clear()
        allApplied = done
        applyVisible.value = false
    }

    fun isAutoApply() = isBatchApply && queue.firstOrNull() == ResType.KEYBOARD

    /** The keyboard must be downloaded first; a second call means its download failed, which ends the batch. */
    fun continueAutoApply() {
        if (keyboardTried) return finish(false)
        keyboardTried = true
        keyboard.download()
    }

    fun hasPendingApply() = pendingApply

    fun applyPending() {
        pendingApply = false
        wallpaper.apply { onResourceApplied(ResType.WALLPAPER) }
    }
}
