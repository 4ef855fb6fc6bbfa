/*
 * Provides the DIY editor's control panels: seek bars (blur 0 to 25, key and text opacity 0 to
 * 100) and rows of tappable choices (text colours, key sounds). Each panel reports picks through a
 * single ValueListener. Seek panels report only changes the user drags, so values set from code
 * update the title without calling back. Choice rows mark the picked child by dimming all the
 * others.
 */
package com.quaberia.diy.theme.preview.layout

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.ikeyboard.theme.butterfly.anime.man.R
import viewmodel.DiyViewModel

/** Told the value the user picked on a DIY control panel. */
fun interface ValueListener {
    fun onValueChanged(value: Int)
}

/** A DIY control panel: a title showing the value and a seek bar from 0 to [max]. */
open class DiySeekLayout(context: Context, attrs: AttributeSet?, private val titleRes: Int, max: Int) :
    LinearLayout(context, attrs) {
    var listener: ValueListener? = null
    private val title = TextView(context)
    private val seekBar = SeekBar(context).also { it.max = max }

    init {
        orientation = VERTICAL
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        addView(title)
        addView(seekBar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                showValue()
                // Progress set from code still redraws the title but is not reported, so setValue
                // never echoes back to the listener.
                if (fromUser) listener?.onValueChanged(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        showValue()
    }

    protected val value get() = seekBar.progress

    protected fun setValue(value: Int) {
        seekBar.progress = value
        showValue()
    }

    protected fun showValue() {
        // titleRes must be a format string that takes the progress as an integer argument.
        title.text = context.getString(titleRes, seekBar.progress)
    }
}

class DiyBgBlurLayout(context: Context, attrs: AttributeSet?) : DiySeekLayout(context, attrs, R.string.diy_blur, 25) {
    /**
     * Another name for listener: setting either one replaces the same single listener.
     */
    var blurListener: ValueListener?
        get() = listener
        set(value) { listener = value }

    fun setBlur(blur: Int) = setValue(blur)

    /** Shows the current blur; [notify] also reports it to the listener. */
    fun refreshBlur(notify: Boolean) {
        showValue()
        // Reports the value already on the bar, which setBlur may have set without notifying.
        if (notify) listener?.onValueChanged(value)
    }
}

open class DiyAlphaLayout(context: Context, attrs: AttributeSet?, titleRes: Int) : DiySeekLayout(context, attrs, titleRes, 100) {
    /** Shows [alpha] (a percent) and reports later changes to [listener]. */
    fun setAlphaValue(alpha: Int, listener: ValueListener? = this.listener) {
        this.listener = listener
        setValue(alpha)
    }
}

class DiyButtonAlphaLayout(context: Context, attrs: AttributeSet?) : DiyAlphaLayout(context, attrs, R.string.diy_key_opacity)

class DiyFontAlphaLayout(context: Context, attrs: AttributeSet?) : DiyAlphaLayout(context, attrs, R.string.diy_text_alpha)

/** A row of choices; the chosen one shows at full opacity. */
open class DiyChoiceLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    protected fun addChoice(view: View, onPick: () -> Unit) {
        val margin = (4 * resources.displayMetrics.density).toInt()
        // Choices share the width equally. Each is 40 dp high (ten times the 4 dp margin), with 4
        // dp on every side.
        addView(view, LayoutParams(0, margin * 10, 1f).apply { setMargins(margin, margin, margin, margin) })
        // The index is read at tap time, so it matches the child's position in the row.
        view.setOnClickListener { select(indexOfChild(it)); onPick() }
    }

    /**
     * An index that matches no child, such as -1, leaves every choice at 0.35.
     */
    protected fun select(index: Int) = children.forEachIndexed { i, v -> v.alpha = if (i == index) 1f else 0.35f }
}

class DiyFontColorLayout(context: Context, attrs: AttributeSet?) : DiyChoiceLayout(context, attrs) {
    private var listener: ValueListener? = null

    init {
        setBackgroundResource(R.color.diy_kb_default_bg)
        COLORS.forEach { color -> addChoice(View(context).apply { setBackgroundColor(color) }) { listener?.onValueChanged(color) } }
    }

    /** Marks [color] chosen and reports later choices to [listener]. */
    fun setAlphaValue(color: Int, listener: ValueListener? = this.listener) {
        this.listener = listener
        // A colour not in COLORS gives index -1, so no choice is marked.
        select(COLORS.indexOf(color))
    }

    private companion object {
        val COLORS = listOf(Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA)
    }
}

/** The key sounds; a choice plays it and goes into the maker's theme. */
class DiySoundLayout(context: Context, attrs: AttributeSet?) : DiyChoiceLayout(context, attrs) {
    /**
     * Looked up on each use. When the context is not a FragmentActivity it is null: picks are not
     * stored, and choice 0 is marked on attach.
     */
    private val viewModel get() = (context as? FragmentActivity)?.let { DiyViewModel.of(it) }

    init {
        resources.getStringArray(R.array.diy_sounds).forEachIndexed { i, name ->
            addChoice(TextView(context).apply { text = name; gravity = Gravity.CENTER }) {
                viewModel?.previewTheme?.sound = i
                // Choice 0 only stores its index. Choices 1 to 4 also play SOUNDS[i - 1], so the
                // array resource may hold at most five entries.
                if (i > 0) (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).playSoundEffect(SOUNDS[i - 1], 1f)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Marks the stored sound, or choice 0 when there is none.
        select(viewModel?.previewTheme?.sound ?: 0)
    }

    private companion object {
        val SOUNDS = intArrayOf(AudioManager.FX_KEY_CLICK, AudioManager.FX_KEYPRESS_STANDARD,
            AudioManager.FX_KEYPRESS_SPACEBAR, AudioManager.FX_KEYPRESS_RETURN)
    }
}
