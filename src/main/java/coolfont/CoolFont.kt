package coolfont

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.data.model.pack.toCoolFontResource
import model.ResType
import model.UnlockUtils

/** A cool font: its [letters] stand for a-z, then A-Z (without the upper case, a-z serve for both). */
class CoolFontResource(val name: String, val letters: List<String>)

/** The cool fonts: writing a text in one, and the one chosen for the keyboard. */
class CoolFontManager private constructor() {
    var selected: CoolFontResource? = null

    fun getCoolFontText(preText: String, resource: CoolFontResource): String = buildString {
        val letters = resource.letters
        for (c in preText) {
            val letter = when (c) {
                in 'a'..'z' -> letters.getOrNull(c - 'a')
                in 'A'..'Z' -> letters.getOrNull(26 + (c - 'A')) ?: letters.getOrNull(c - 'A')
                else -> null
            }
            append(letter ?: c.toString())
        }
    }

    companion object {
        private val instance = CoolFontManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** The pack's cool font: 1 locked, 2 unlocking, 3 ready to apply. */
class CoolFontViewModel : ViewModel() {
    private var item: RalveTraItem? = null
    var coolFontResource: CoolFontResource? = null
    val unlockState = MutableLiveData<Int>()
    val coolFontState get() = unlockState

    fun setPack(item: RalveTraItem) {
        this.item = item
        coolFontResource = item.fontContent?.toCoolFontResource()
        unlockState.value = if (UnlockUtils.isUnlocked(item, ResType.COOL_FONT)) 3 else 1
    }

    fun hasPendingUnlock() = unlockState.value == 2

    fun onUnlocked() {
        UnlockUtils.setUnlocked(item, ResType.COOL_FONT)
        unlockState.value = 3
    }

    fun apply() {
        CoolFontManager.getInstance().selected = coolFontResource
    }
}
