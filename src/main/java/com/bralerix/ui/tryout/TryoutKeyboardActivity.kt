/*
 * Shows a text field whose hint is the EXTRA_TITLE extra. The two newIntent builders are for two
 * kinds of caller: one adds a request code and an extra Bundle, the other adds a theme path and a
 * page name. The activity itself reads only EXTRA_TITLE.
 */
package com.bralerix.ui.tryout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.bralerix.plugin.track.TrackSpec

/** A text field to try the keyboard with. */
class TryoutKeyboardActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(EditText(this).apply { hint = intent.getStringExtra(EXTRA_TITLE) })
    }

    companion object {
        const val EXTRA_REQUEST_CODE = "extra_request_code"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_THEME_PATH = "extra_theme_path"
        const val EXTRA_PAGE_NAME = "extra_page_name"

        /**
         * The extras Bundle is merged last, so a key in it such as EXTRA_TITLE replaces the value
         * put before it.
         */
        fun newIntent(context: Context, requestCode: Int, title: String, extras: Bundle?): Intent =
            Intent(context, TryoutKeyboardActivity::class.java)
                .putExtra(EXTRA_REQUEST_CODE, requestCode)
                .putExtra(EXTRA_TITLE, title)
                .apply { extras?.let { putExtras(it) } }

        /**
         * Used by ThemeDownloadActivity with the local package path, and by callers of
         * KeyboardViewModel's tryoutEvent.
         */
        fun newIntent(context: Context?, themePath: String?, title: String?, pageName: String, spec: TrackSpec): Intent =
            Intent(context, TryoutKeyboardActivity::class.java)
                .putExtra(EXTRA_THEME_PATH, themePath)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_PAGE_NAME, pageName)
    }
}
