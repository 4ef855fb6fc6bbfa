package com.quaberia.diy.theme.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.bralerix.model.ButtonEffect
import com.bralerix.model.CustomTheme2
import com.ikeyboard.theme.butterfly.anime.man.R
import ip.ColorUtils

/**
 * A keyboard preview: a candidate row and four rows of keys over a background image. Its text
 * colour and font, key style and key-press effect follow a [CustomTheme2]. Type 0 (the maker) plays
 * the key-press effect preview; other types only show the theme.
 */
class KeyboardViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /** Takes the keys' size: it adds nothing to the measured height. */
    private val bgView = object : ImageView(context) {
        override fun onMeasure(widthSpec: Int, heightSpec: Int) =
            if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) super.onMeasure(widthSpec, heightSpec)
            else setMeasuredDimension(0, 0)
    }.apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    val binding = ViewBinding { content }

    /** Letter keys. */
    val primaryTexts = ArrayList<TextView>()
    /** Function key labels. */
    val secondaryTexts = ArrayList<TextView>()
    /** Candidate words. */
    val dimTexts = ArrayList<TextView>()
    /** The space bar label. */
    val tertiaryTexts = ArrayList<TextView>()
    val icons = ArrayList<ImageView>()
    /** The drawable of each icon, by view id. */
    val iconResIds = HashMap<Int, Int>()
    private val keys = ArrayList<View>()
    private var type = 0

    var buttonEffect: ButtonEffect? = null
    /** The next key of the effect preview. */
    var effectStep = 0
    val effectHandler = Handler(Looper.getMainLooper()) { playEffectStep(); true }

    init {
        addView(bgView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        row(28) { listOf("I", "the", "you").forEach { label(it, 14f, 1f, dimTexts) } }
        row { "qwertyuiop".forEach { key(it.toString()) } }
        row { "asdfghjkl".forEach { key(it.toString()) } }
        row {
            icon(android.R.drawable.arrow_up_float)
            "zxcvbnm".forEach { key(it.toString()) }
            icon(android.R.drawable.ic_input_delete)
        }
        row {
            key("?123", 1.5f, secondaryTexts)
            key(",", 1f, secondaryTexts)
            key("English", 4f, tertiaryTexts)
            key(".", 1f, secondaryTexts)
            icon(android.R.drawable.ic_menu_send)
        }
        val theme = CustomTheme2()
        setKbBackground(null)
        setKbTextColor(theme)
        setKeyBorderStyle(theme)
    }

    fun setType(type: Int) {
        this.type = type
        if (type != 0) effectHandler.removeCallbacksAndMessages(null)
    }

    fun setCurrentButtonEffect(effect: ButtonEffect?) {
        buttonEffect = effect
    }

    /** Shows [bitmap] behind the keys; null shows the default background colour. */
    fun setKbBackground(bitmap: Bitmap?) {
        if (bitmap != null) bgView.setImageBitmap(bitmap)
        else bgView.setImageResource(R.color.diy_kb_default_bg)
    }

    fun setKbTextColor(theme: CustomTheme2) {
        val color = ColorUtils.withAlpha(theme.textAlpha * 255 / 100, theme.textColor)
        (primaryTexts + secondaryTexts).forEach { it.setTextColor(color) }
        val dim = ColorUtils.withAlpha(theme.textAlpha * 102 / 100, theme.textColor)
        (dimTexts + tertiaryTexts).forEach { it.setTextColor(dim) }
        icons.forEach { it.setImageBitmap(ColorUtils.tintBitmap(resources, iconResIds[it.id], color)) }
    }

    fun setKbTextFont(theme: CustomTheme2) = setTypeface(FONTS.getOrElse(theme.font) { Typeface.DEFAULT })

    /** The default typeface on every text. */
    fun applyDefaultStyle() = setTypeface(Typeface.DEFAULT)

    /** Keys filled white at the theme's opacity, outlined when its border is on. */
    fun setKeyBorderStyle(theme: CustomTheme2) = keys.forEach {
        it.background = GradientDrawable().apply {
            cornerRadius = dp(5).toFloat()
            setColor(ColorUtils.withAlpha(theme.keyBorderOpacity * 255 / 100, Color.WHITE))
            if (theme.keyBorderEnable) setStroke(dp(1), ColorUtils.withAlpha((theme.keyBorderOpacity + 30).coerceAtMost(100) * 255 / 100, Color.WHITE))
        }
    }

    /** The default key style, whatever [theme] holds. */
    @Suppress("UNUSED_PARAMETER")
    fun setDefaultButtonStyle(theme: CustomTheme2?) = setKeyBorderStyle(CustomTheme2())

    private fun setTypeface(typeface: Typeface) =
        (primaryTexts + secondaryTexts + dimTexts + tertiaryTexts).forEach { it.typeface = typeface }

    /** Presses the next of the first letter keys with the current effect, then schedules the one after. */
    private fun playEffectStep() {
        val effect = buttonEffect ?: return
        if (type != 0 || effect.type == 0 || effectStep >= EFFECT_KEYS) return
        val key = primaryTexts[effectStep++]
        val pressed = if (effect.type == 1) 1.3f else 1f
        key.animate().scaleX(pressed).scaleY(pressed).alpha(if (effect.type == 1) 1f else 0.2f).setDuration(120)
            .withEndAction { key.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(120) }
        effectHandler.sendEmptyMessageDelayed(0, 300L)
    }

    private fun row(height: Int = 40, fill: LinearLayout.() -> Unit) =
        content.addView(LinearLayout(context).apply { setPadding(dp(2), dp(2), dp(2), dp(2)); fill() },
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(height)))

    private fun LinearLayout.label(text: String, size: Float, weight: Float, list: MutableList<TextView>) =
        TextView(context).also {
            it.text = text
            it.textSize = size
            it.gravity = Gravity.CENTER
            list += it
            addView(it, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight).apply { setMargins(dp(2), 0, dp(2), 0) })
        }

    private fun LinearLayout.key(text: String, weight: Float = 1f, list: MutableList<TextView> = primaryTexts) {
        keys += label(text, 16f, weight, list)
    }

    private fun LinearLayout.icon(resId: Int) = ImageView(context).also {
        it.id = generateViewId()
        it.scaleType = ImageView.ScaleType.CENTER_INSIDE
        iconResIds[it.id] = resId
        icons += it
        keys += it
        addView(it, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f).apply { setMargins(dp(2), 0, dp(2), 0) })
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    private companion object {
        val FONTS = listOf(Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD)
        const val EFFECT_KEYS = 5
    }
}
