package viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import com.bralerix.model.CustomTheme2
import com.bralerix.model.CustomThemeStore
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import helper.AdHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import qk.SavedThemes

/** The parts of a DIY theme that can be locked, by type code, and their names. */
val DIY_PART_NAMES = linkedMapOf("0" to R.string.diy_part_background, "1" to R.string.diy_part_keys, "3" to R.string.diy_part_font)

/** Saves DIY themes into the custom theme store and tells what was saved. */
class DiyPartSaveViewModel(application: Application) : AndroidViewModel(application) {
    val background = MutableLiveData<Bitmap?>()
    val textTheme = MutableLiveData<CustomTheme2>()
    val borderTheme = MutableLiveData<CustomTheme2>()
    val saveFailed = MutableLiveData<Boolean>()
    val progressLiveData = MutableLiveData<String>()
    val errorLiveData = MutableLiveData<Boolean>()
    val unlockedLiveData = MutableLiveData<Set<String>>()
    val completeLiveData = MutableLiveData<Boolean>()

    /** A theme stored (by any screen) since this model was made; only while observed. */
    val savedTheme: LiveData<CustomTheme2> = MediatorLiveData<CustomTheme2>().apply {
        val before = CustomThemeStore.saved.value
        addSource(CustomThemeStore.saved) { if (it !== before) value = it }
    }

    /**
     * Once observed, saves the unlocked parts of the theme under SavedThemes "key_save_part" (its
     * own unlocked codes and those unlocked by ads), the others in the default style; the value
     * is the saved theme's folder.
     */
    val resultLiveData: LiveData<File> = liveData {
        val app = getApplication<Application>()
        val complete = SavedThemes.get<DiyCompleteTheme>("key_save_part", null, false)
        val theme = complete?.theme ?: return@liveData fail()
        val unlocked = complete.unlockedTypes.orEmpty().split(",").filter { it.isNotEmpty() }.toSet() + AdHelper.unlockedTypes
        unlockedLiveData.value = unlocked
        val parts = DIY_PART_NAMES.keys.filter { it in unlocked }
        progressLiveData.value = app.getString(R.string.diy_save_part_progress,
            parts.joinToString { app.getString(DIY_PART_NAMES.getValue(it)) })
        val saved = theme.onlyParts(parts)
        val image = if ("0" in parts) complete.adjustImageBitmap ?: complete.imageBitmap else null
        val dir = runCatching { withContext(Dispatchers.IO) { CustomThemeStore.save(app, saved, parts, image, null) } }
            .getOrNull() ?: return@liveData fail()
        CustomThemeStore.saved.value = saved
        background.value = image
        textTheme.value = saved
        borderTheme.value = saved
        emit(dir)
        completeLiveData.value = true
    }

    private fun fail() {
        saveFailed.value = true
        errorLiveData.value = true
    }
}
