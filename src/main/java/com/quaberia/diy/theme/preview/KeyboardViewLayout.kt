/*
 * Builds a keyboard mock-up in code: a background image behind a column of five rows (candidates,
 * three letter rows and a bottom row). As each label is built it goes into the style list for its
 * role, and each key and icon goes into keys. The setters restyle only the views init already
 * built, so they can be called in any order after construction. When type is 0 and an effect with
 * a non-zero type is set, each message to effectHandler animates the next of the first five letter
 * keys and schedules the following one.
 */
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
 * A keyboard preview: a candidate row and four rows of keys over a background image, styled by a
 * [CustomTheme2]. Type 0 (the maker) plays the key-press effect preview; other types only show.
 */
class KeyboardViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /** Adds nothing to the measured height: it takes the keys' size. */
    private val bgView = object : ImageView(context) {
        // Unless the parent fixes the height, the background measures 0 x 0, so the rows alone
        // decide the frame's height.
        override fun onMeasure(widthSpec: Int, heightSpec: Int) =
            if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) super.onMeasure(widthSpec, heightSpec)
            else setMeasuredDimension(0, 0)
    }.apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * Its root is the column of rows, not the frame.
     */
    val binding = ViewBinding { content }

    val primaryTexts = ArrayList<TextView>() // letters
    val secondaryTexts = ArrayList<TextView>() // function keys
    val dimTexts = ArrayList<TextView>() // candidates
    val tertiaryTexts = ArrayList<TextView>() // space bar
    val icons = ArrayList<ImageView>()
    /** Each icon's drawable, by view id. */
    val iconResIds = HashMap<Int, Int>()
    private val keys = ArrayList<View>()
    private var type = 0

    var buttonEffect: ButtonEffect? = null
    /** The letter key the effect preview presses next. */
    var effectStep = 0
    /**
     * Any message, whatever its what, runs one effect step; returning true marks it handled.
     */
    val effectHandler = Handler(Looper.getMainLooper()) { playEffectStep(); true }

    init {
        addView(bgView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(content)
        // The candidate row is 28 dp high and the others default to 40 dp, so the rows stack to 28
        // + 4 x 40 = 188 dp.
        row(28) { listOf("I", "the", "you").forEach { label(it, 14f, 1f, dimTexts) } }
        row { "qwertyuiop".forEach { key(it.toString()) } }
        row { "asdfghjkl".forEach { key(it.toString()) } }
        row {
            icon(android.R.drawable.arrow_up_float)
            "zxcvbnm".forEach { key(it.toString()) }
            icon(android.R.drawable.ic_input_delete)
        }
        row {
            // The bottom row's weights sum to 1.5 + 1 + 4 + 1 + 1.5 = 9, so the space key gets 4/9
            // of the width.
            key("?123", 1.5f, secondaryTexts)
            key(",", 1f, secondaryTexts)
            key("English", 4f, tertiaryTexts)
            key(".", 1f, secondaryTexts)
            icon(android.R.drawable.ic_menu_send)
        }
        // Applies a default theme's colours and key style so the preview is complete before any
        // theme is set.
        setKbBackground(null)
        setKbTextColor(CustomTheme2())
        setDefaultButtonStyle(null)
    }

    fun setType(type: Int) {
        this.type = type
        // Leaving maker mode drops pending effect steps.
        if (type != 0) effectHandler.removeCallbacksAndMessages(null)
    }

    fun setCurrentButtonEffect(effect: ButtonEffect?) {
        buttonEffect = effect
    }

    /** Null shows the default background colour. */
    fun setKbBackground(bitmap: Bitmap?) =
        if (bitmap != null) bgView.setImageBitmap(bitmap) else bgView.setImageResource(R.color.diy_kb_default_bg)

    fun setKbTextColor(theme: CustomTheme2) {
        // textAlpha is a percent. At 50, letters and function keys get alpha 50 * 255 / 100 = 127,
        // while the candidates and the space label get 50 * 102 / 100 = 51.
        val color = ColorUtils.withAlpha(theme.textAlpha * 255 / 100, theme.textColor)
        (primaryTexts + secondaryTexts).forEach { it.setTextColor(color) }
        (dimTexts + tertiaryTexts).forEach { it.setTextColor(ColorUtils.withAlpha(theme.textAlpha * 102 / 100, theme.textColor)) }
        icons.forEach { it.setImageBitmap(ColorUtils.tintBitmap(resources, iconResIds[it.id], color)) }
    }

    /**
     * theme.font indexes FONTS; an index outside 0..3 falls back to the default typeface.
     */
    fun setKbTextFont(theme: CustomTheme2) = setTypeface(FONTS.getOrElse(theme.font) { Typeface.DEFAULT })

    fun applyDefaultStyle() = setTypeface(Typeface.DEFAULT)

    /** Keys filled white at the theme's opacity, outlined when its border is on. */
    fun setKeyBorderStyle(theme: CustomTheme2) = keys.forEach {
        it.background = GradientDrawable().apply {
            cornerRadius = dp(5).toFloat()
            setColor(ColorUtils.withAlpha(theme.keyBorderOpacity * 255 / 100, Color.WHITE))
            // The outline is 30 points more opaque than the fill, capped at 100: opacity 80 gives
            // a fill alpha of 204 and an outline alpha of 255.
            if (theme.keyBorderEnable) setStroke(dp(1), ColorUtils.withAlpha(minOf(theme.keyBorderOpacity + 30, 100) * 255 / 100, Color.WHITE))
        }
    }

    /** The default key style, whatever [theme] holds. */
    fun setDefaultButtonStyle(@Suppress("UNUSED_PARAMETER") theme: CustomTheme2?) = setKeyBorderStyle(CustomTheme2())

    private fun setTypeface(typeface: Typeface) =
        (primaryTexts + secondaryTexts + dimTexts + tertiaryTexts).forEach { it.typeface = typeface }

    /** Presses the next of the first letter keys with the current effect and schedules the one after. */
    private fun playEffectStep() {
        val effect = buttonEffect ?: return
        // effectStep is not reset here, so a new run needs it set back to 0 first.
        if (type != 0 || effect.type == 0 || effectStep >= 5) return
        val key = primaryTexts[effectStep++]
        // Effect type 1 grows the key to 1.3 at full opacity; any other type fades it to 0.2 at
        // normal size. Both return to normal over a further 120 ms.
        val scale = if (effect.type == 1) 1.3f else 1f
        key.animate().scaleX(scale).scaleY(scale).alpha(if (effect.type == 1) 1f else 0.2f).setDuration(120)
            .withEndAction { key.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(120) }
        // The next step comes 300 ms later, after the 240 ms press-and-release has finished.
        effectHandler.sendEmptyMessageDelayed(0, 300L)
    }

    private fun row(height: Int = 40, fill: LinearLayout.() -> Unit) = content.addView(
        LinearLayout(context).apply { setPadding(dp(2), dp(2), dp(2), dp(2)); fill() },
        LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(height)))

    /**
     * Each child has width 0 and a weight, so keys share the row by weight, with 2 dp gaps on each
     * side.
     */
    private fun <V : View> LinearLayout.add(view: V, weight: Float) = view.also {
        addView(it, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight).apply { setMargins(dp(2), 0, dp(2), 0) })
    }

    private fun LinearLayout.label(text: String, size: Float, weight: Float, list: MutableList<TextView>) =
        add(TextView(context).also { it.text = text; it.textSize = size; it.gravity = Gravity.CENTER; list += it }, weight)

    private fun LinearLayout.key(text: String, weight: Float = 1f, list: MutableList<TextView> = primaryTexts) {
        keys += label(text, 16f, weight, list)
    }

    private fun LinearLayout.icon(resId: Int) = add(ImageView(context), 1.5f).let {
        it.id = generateViewId()
        it.scaleType = ImageView.ScaleType.CENTER_INSIDE
        iconResIds[it.id] = resId
        icons += it
        keys += it
    }

    /**
     * Rounds down: 5 dp at density 2.625 is 13 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    private companion object {
        val FONTS = listOf(Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD)
    }
}
