package com.quaberia.diy.theme.complete

import adunit.ChannelUtils
import android.app.Application
import android.content.Context
import android.view.View
import androidx.core.view.drawToBitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.bralerix.model.CustomTheme2
import com.bralerix.model.CustomThemeStore
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.quaberia.diy.theme.complete.model.UnlockItem
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.MembershipManager
import viewmodel.DIY_PART_NAMES

/**
 * The complete screen's state: the locked parts of the DIY theme, unlocked one rewarded ad each,
 * and the saving of the whole theme once none is locked.
 */
class DiyCompleteViewModel(application: Application) : AndroidViewModel(application) {
    var completeTheme: DiyCompleteTheme? = null
    val unlockItems = MutableLiveData<List<UnlockItem>>()
    /** The part whose ad is awaited or was shown last. */
    var currentUnlockItem: UnlockItem? = null
    val unlockedTypes = HashSet<String>()
    var unlockSource = 0
    var isWaitingAd = false
    val allUnlockedEvent = MutableLiveData<Event<Boolean>>()
    val unlockResultEvent = MutableLiveData<Event<Pair<Int, Boolean>>>()
    val downloadEvent = MutableLiveData<Event<Boolean>>()
    val saveError = MutableLiveData<Boolean>()
    val loading = MutableLiveData(false)
    val saveResultEvent = MutableLiveData<Event<Boolean>>()
    val actionText = unlockItems.map {
        getApplication<Application>().getString(if (it.any { item -> !item.hasUnlocked }) R.string.unlock else R.string.custom_save)
    }

    /** After a part is unlocked the save goes on (the next ad, or the writing); a part left locked fails it. */
    val startSaveEvent = MediatorLiveData<Event<Boolean>>().apply {
        addSource(unlockResultEvent) { event ->
            event.consume { (_, success) ->
                unlockItems.value = unlockItems.value
                if (success) value = Event(true) else {
                    loading.value = false
                    saveResultEvent.value = Event(false)
                }
            }
        }
    }

    /** One item per part that differs from the default style (the background when an image was picked), unlocked for members or when already unlocked. */
    fun loadUnlockItems(context: Context, theme: CustomTheme2, completeTheme: DiyCompleteTheme): List<UnlockItem> {
        val parts = theme.customParts().toSet() + listOfNotNull("0".takeIf { completeTheme.imageBitmap != null })
        val unlocked = completeTheme.unlockedTypes.orEmpty().split(",")
        return DIY_PART_NAMES.filterKeys { it in parts }.map { (type, name) ->
            UnlockItem(type.toInt(), context.getString(name), MembershipManager.isMember() || type in unlocked)
        }
    }

    fun isAllUnlocked() = unlockItems.value.orEmpty().all { it.hasUnlocked }

    /** The awaited ad did not load: the save fails. */
    fun cancelWaiting() {
        isWaitingAd = false
        currentUnlockItem?.setHasLoading(false)
        loading.value = false
        saveResultEvent.value = Event(false)
    }

    /**
     * While a part is locked, asks for the rewarded ad that unlocks it; else writes the theme, its
     * background and a picture of [keyboardView] into the custom theme store and posts the result.
     */
    fun saveTheme(context: Context, keyboardView: View) {
        loading.value = true
        unlockItems.value.orEmpty().firstOrNull { !it.hasUnlocked }?.let {
            currentUnlockItem = it.apply { setHasLoading(true) }
            unlockItems.value = unlockItems.value
            isWaitingAd = true
            ChannelUtils.instance.load(context)
            return
        }
        val complete = completeTheme
        val preview = if (keyboardView.isLaidOut) keyboardView.drawToBitmap() else null
        viewModelScope.launch {
            val theme = complete?.theme
            val saved = theme != null && runCatching {
                withContext(Dispatchers.IO) {
                    CustomThemeStore.save(context, theme, DIY_PART_NAMES.keys,
                        complete.adjustImageBitmap ?: complete.imageBitmap ?: complete.defaultImageBitmap, preview)
                }
            }.isSuccess
            if (saved) CustomThemeStore.saved.value = theme
            loading.value = false
            saveResultEvent.value = Event(saved)
        }
    }
}
