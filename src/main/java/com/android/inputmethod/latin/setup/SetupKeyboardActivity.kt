/*
 * Builds a two-button setup screen in code. One button opens the system input method settings; the
 * other opens the input method picker. Each time the screen resumes, it asks KeyboardChecker and
 * closes itself once no setup is needed.
 */
package com.android.inputmethod.latin.setup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import com.ikeyboard.theme.butterfly.anime.man.R
import keyboard.KeyboardChecker

/** The keyboard setup screen: enable the keyboard in the system settings, then choose it. */
class SetupKeyboardActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply {
                setText(R.string.textart_enable_keyboard)
                setOnClickListener { startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)) }
            })
            addView(Button(context).apply {
                setText(R.string.textart_choose_keyboard)
                setOnClickListener { getSystemService(InputMethodManager::class.java).showInputMethodPicker() }
            })
        })
    }

    /**
     * This also runs on return from the settings screen, so once the keyboard is enabled and
     * chosen this screen closes.
     */
    override fun onResume() {
        super.onResume()
        if (!KeyboardChecker.needsSetup(this)) finish()
    }

    companion object {
        /**
         * The key under which newIntent stores the caller's bundle.
         */
        const val EXTRA_BUNDLE = "extra_bundle"

        fun newIntent(context: Context, bundle: Bundle): Intent =
            Intent(context, SetupKeyboardActivity::class.java).putExtra(EXTRA_BUNDLE, bundle)
    }
}
