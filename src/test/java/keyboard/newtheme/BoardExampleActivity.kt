/*
 * Hosts BoardNewThemeModule in a plain activity in the same call order the keyboard uses, so tests
 * can drive its view.
 */
package keyboard.newtheme

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import theme.Theme
import theme.ThemeManager

/** The keyboard's part for the new-theme board (README): a current theme, then onInit, createView, onShow. */
class BoardExampleActivity : Activity() {
    val module = BoardNewThemeModule()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before the module is initialised, so its view is created with this
        // theme current.
        ThemeManager.getInstance().currentTheme = Theme().apply { colors["colorSuggested"] = 0xFF1565C0.toInt() }
        val parent = FrameLayout(this)
        setContentView(parent)
        module.apply {
            // hideRequest clears the host, so when the module asks to hide, its views leave the
            // hierarchy and onHide runs.
            hideRequest = { parent.removeAllViews(); onHide() }
            onInit(null)
            parent.addView(createView(parent))
            onShow()
        }
    }
}
