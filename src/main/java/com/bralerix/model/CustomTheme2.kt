package com.bralerix.model

import android.graphics.Color
import org.json.JSONObject

/** A key-press effect of the keyboard preview; type 0 is none. */
data class ButtonEffect(val type: Int) {
    companion object {
        val ALL = listOf(ButtonEffect(0), ButtonEffect(1), ButtonEffect(2))
    }
}

/**
 * The keyboard theme being made in the DIY maker. Opacities and alpha are percents. Part type codes:
 * "0" background (blur), "1" key border, "3" font (text colour, alpha, typeface).
 */
data class CustomTheme2(
    var blur: Int = 0,
    var keyBorderOpacity: Int = 20,
    var keyBorderEnable: Boolean = true,
    var textColor: Int = Color.WHITE,
    var textAlpha: Int = 100,
    var font: Int = 0,
    var buttonEffect: ButtonEffect? = null,
    var sound: Int = 0,
) {
    /** The part codes where this theme differs from the default style. */
    fun customParts(): List<String> {
        val d = CustomTheme2()
        return listOfNotNull(
            "0".takeIf { blur != d.blur },
            "1".takeIf { keyBorderOpacity != d.keyBorderOpacity || keyBorderEnable != d.keyBorderEnable },
            "3".takeIf { textColor != d.textColor || textAlpha != d.textAlpha || font != d.font },
        )
    }

    /** A copy that keeps only the [parts] given; the others take the default style. */
    fun onlyParts(parts: Collection<String>): CustomTheme2 {
        val d = CustomTheme2()
        return copy(
            blur = if ("0" in parts) blur else d.blur,
            keyBorderOpacity = if ("1" in parts) keyBorderOpacity else d.keyBorderOpacity,
            keyBorderEnable = if ("1" in parts) keyBorderEnable else d.keyBorderEnable,
            textColor = if ("3" in parts) textColor else d.textColor,
            textAlpha = if ("3" in parts) textAlpha else d.textAlpha,
            font = if ("3" in parts) font else d.font,
        )
    }

    fun toJson(): JSONObject = JSONObject().put("blur", blur).put("keyBorderOpacity", keyBorderOpacity)
        .put("keyBorderEnable", keyBorderEnable).put("textColor", textColor).put("textAlpha", textAlpha)
        .put("font", font).put("buttonEffect", buttonEffect?.type ?: 0).put("sound", sound)
}
