package com.bralerix.data.model.pack

import com.kk.wallpaper.pack.WallpaperContent
import coolfont.CoolFontResource
import model.ResType
import org.json.JSONObject

/** A cell of the unlock panel: one part of the pack ([type]) in its [unlockState]. */
abstract class RalveTraUnlockItem(val type: String, var unlockState: Int?) {
    var select = false
    val isSelect get() = select
}

class RalveTraUnlockKeyboard(unlockState: Int?, var theme: KeyboardDetail?) : RalveTraUnlockItem(ResType.KEYBOARD.type, unlockState)

class RalveTraUnlockWallpaper(unlockState: Int?, var list: List<WallpaperContent>?) : RalveTraUnlockItem(ResType.WALLPAPER.type, unlockState)

class RalveTraUnlockCoolFont(unlockState: Int?, var coolFontResource: CoolFontResource?) : RalveTraUnlockItem(ResType.COOL_FONT.type, unlockState) {
    val preText = "Abc"
}

/** The pack's font JSON (name, letters) as a cool font. */
fun String.toCoolFontResource(): CoolFontResource {
    val o = JSONObject(this)
    val text = o.optString("letters")
    val letters = ArrayList<String>()
    var i = 0
    while (i < text.length) {
        val n = Character.charCount(text.codePointAt(i))
        letters += text.substring(i, i + n)
        i += n
    }
    return CoolFontResource(o.optString("name"), letters)
}
