package fenlato

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import cache.MemoryCache
import com.bralerix.model.ButtonEffect
import com.bralerix.plugin.track.TrackSpec
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.complete.DiyThemeCompleteActivity
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.quaberia.diy.theme.preview.KeyboardViewLayout
import com.quaberia.diy.theme.preview.layout.ValueListener
import helper.AdHelper
import viewmodel.DiyViewModel

/** Keeps taps on the control panels from reaching the views beneath. */
object DiyClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}

/** Writes a panel's value into the maker's theme and raises the preview's matching update. */
abstract class ThemeValueListener(private val fragment: Fragment, private val apply: (DiyViewModel, Int) -> Unit) : ValueListener {
    override fun onValueChanged(value: Int) = apply(DiyViewModel.of(fragment.requireActivity()), value)
}

class BlurListener(fragment: Fragment) : ThemeValueListener(fragment, { m, v -> m.previewTheme.blur = v; m.applyBlur() })

class KeyBorderListener(fragment: Fragment) :
    ThemeValueListener(fragment, { m, v -> m.previewTheme.keyBorderOpacity = v; m.checkKeyBorder.value = true })

class TextColorListener(fragment: Fragment) :
    ThemeValueListener(fragment, { m, v -> m.previewTheme.textColor = v; m.checkKeyTextColor.value = true })

class TextAlphaListener(fragment: Fragment) :
    ThemeValueListener(fragment, { m, v -> m.previewTheme.textAlpha = v; m.checkKeyTextAlpha.value = true })

private val FenlaToFragment.model get() = DiyViewModel.of(requireActivity())

/** Next: hands the theme as it stands to the complete screen. */
fun FenlaToFragment.openComplete() {
    val model = model
    MemoryCache.put("key_custom_theme", DiyCompleteTheme().apply {
        theme = model.previewTheme.copy()
        imageBitmap = model.image
        adjustImageBitmap = model.kbBackground.value
        defaultImageBitmap = model.defaultBackground()
        unlockedTypes = AdHelper.unlockedTypes.joinToString(",")
        track = TrackSpec().setPageName("diy_preview")
    })
    startActivity(Intent(requireContext(), DiyThemeCompleteActivity::class.java))
}

/** Selects the next key-press effect, which the preview then plays. */
fun FenlaToFragment.nextButtonEffect() {
    val theme = model.previewTheme
    theme.buttonEffect = ButtonEffect.ALL[(ButtonEffect.ALL.indexOf(theme.buttonEffect ?: ButtonEffect.ALL[0]) + 1) % ButtonEffect.ALL.size]
    model.effectSelected.value = theme.buttonEffect
}

/** Shows the whole theme on the keyboard preview again. */
fun FenlaToFragment.refreshPreview() {
    val theme = model.previewTheme
    view?.findViewById<KeyboardViewLayout>(R.id.kbLayout)?.run {
        setKbBackground(model.kbBackground.value)
        setKeyBorderStyle(theme)
        setKbTextColor(theme)
        setKbTextFont(theme)
    }
}
