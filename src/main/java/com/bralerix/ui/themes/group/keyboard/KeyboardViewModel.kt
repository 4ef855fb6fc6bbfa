/*
 * KeyboardViewModel tracks one pack's keyboard through a numeric status in mutableDownloadStatus.
 * unlockState and keyboardIndex are other names for the same LiveData. refreshStatus derives the
 * status from the unlock record and ThemePackManager's download state. The flow is unlock, which
 * shows a reward ad and records the unlock in onUnlocked, then download, then applyKeyboard, which
 * makes the theme current and emits tryoutEvent. The caller must set ralveTraItem and
 * keyboardDetail before these; with no keyboardDetail, download and applyKeyboard do nothing.
 */
package com.bralerix.ui.themes.group.keyboard

import android.app.Activity
import adloaders.RewardAdLoader
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.common.ViewState
import com.bralerix.data.model.pack.KeyboardDetail
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.plugin.track.TrackSpec
import model.ResType
import model.UnlockUtils
import theme.Theme
import theme.ThemeManager
import theme.ThemePackManager

/** The keyboard applied: its package [path] and the theme [info]. */
class KeyboardTryout(val path: String?, val info: Theme?)

/** The pack's keyboard: its detail, and its status from locked to ready to apply. */
class KeyboardViewModel : ViewModel() {
    var ralveTraItem: RalveTraItem? = null
    var keyboardDetail: KeyboardDetail? = null
    val pageSource = "theme_pack"

    /** Unlocked by an ad on this screen (not free, nor before). */
    var hasUnlocked = false

    val mutableDetailState = MutableLiveData<ViewState<KeyboardDetail>>()
    val detailState: LiveData<ViewState<KeyboardDetail>> get() = mutableDetailState
    val detail get() = detailState

    /** 1 locked, 2 unlocking, 3 to download, 4 downloading, 5 download failed, 6 ready to apply. */
    val mutableDownloadStatus = MutableLiveData<Int>()
    val downloadStatus: LiveData<Int> get() = mutableDownloadStatus
    val unlockState get() = downloadStatus
    val keyboardIndex get() = downloadStatus

    val mutableDownloadProgress = MutableLiveData<Int>()
    val downloadProgress: LiveData<Int> get() = mutableDownloadProgress

    private val mutableTryoutEvent = MutableLiveData<KeyboardTryout>()
    val tryoutEvent: LiveData<KeyboardTryout> get() = mutableTryoutEvent

    private val packs get() = ThemePackManager.Holder.instance

    fun getDownloadUrl() = keyboardDetail?.downloadUrl

    fun hasPendingUnlock() = mutableDownloadStatus.value == 2

    fun needsUnlock() = hasPendingUnlock()

    fun refreshStatus(detail: KeyboardDetail) {
        // The lock is checked first, so an already downloaded package of a locked pack still shows
        // 1. An unlocked pack that is neither downloaded nor downloading gets 3.
        mutableDownloadStatus.value = when {
            !UnlockUtils.isUnlocked(ralveTraItem, ResType.KEYBOARD) -> 1
            packs.isDownloaded(detail.downloadUrl) -> 6
            packs.isDownloading(detail.downloadUrl) -> 4
            else -> 3
        }
    }

    fun unlock(activity: Activity) {
        // The status stays 2, so hasPendingUnlock is true, until onUnlocked runs from the ad
        // callback.
        mutableDownloadStatus.value = 2
        RewardAdLoader.show(activity) { onUnlocked() }
    }

    /**
     * Records the unlock for the keyboard part and recomputes the status, usually giving 3 or 6.
     */
    fun onUnlocked() {
        hasUnlocked = true
        UnlockUtils.setUnlocked(ralveTraItem, ResType.KEYBOARD)
        keyboardDetail?.let { refreshStatus(it) }
    }

    fun download() {
        val detail = keyboardDetail ?: return
        // After the download starts, refreshStatus reports 4, or 6 if the package is already
        // there. Later changes show up only when refreshStatus is called again.
        packs.download(detail.downloadUrl)
        refreshStatus(detail)
    }

    /** Makes the pack's keyboard the current theme. */
    fun applyKeyboard() {
        // Builds the Theme from the detail and sends the local package path so that an observer
        // can open the try-out screen.
        val detail = keyboardDetail ?: return
        val theme = Theme()
        theme.name = detail.key
        theme.title = detail.title
        theme.previewUrl = detail.previewImg
        theme.downloadUrl = detail.downloadUrl
        ThemeManager.getInstance().currentTheme = theme
        mutableTryoutEvent.value = KeyboardTryout(packs.themeFile(detail.downloadUrl).path, theme)
    }

    /**
     * Tags the tracking spec with how the keyboard was unlocked.
     */
    fun addUnlockExtras(spec: TrackSpec) {
        spec.putExtra("unlock_by", "reward_video")
    }
}
