/*
 * Reads the result Uri from the intent and shows it. The set-wallpaper button is enabled only when
 * the Uri is present, and it opens ZenleVexDialog with that Uri. When the dialog sends back its
 * fragment result, an event with the chosen target is reported.
 */
package com.bralerix.ui.puzzle.result

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.zenlevex.ZenleVexDialog
import com.ikeyboard.theme.butterfly.anime.man.R
import compat.IntentExtras
import track.EventTracker
import track.TrackUtils

/** Shows the saved puzzle wallpaper and offers to set it through [ZenleVexDialog]. */
class ZenleVexResultActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_puzzle_result)
        // A Uri equal to Uri.EMPTY is treated the same as a missing extra.
        val uri = IntentExtras.getParcelable(intent, "key_make_result_uri", Uri::class.java)?.takeIf { it != Uri.EMPTY }
        uri?.let { findViewById<ImageView>(R.id.ivResult).setImageURI(it) }
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvSetWallpaper).apply {
            isEnabled = uri != null
            setOnClickListener {
                ZenleVexDialog().apply { arguments = bundleOf(ZenleVexDialog.KEY_WALLPAPER_URI to uri) }
                    .show(supportFragmentManager, "ZenleVexDialog")
            }
        }
        // The listener is registered in onCreate and tied to this activity's lifecycle, so it is
        // registered again after the activity is recreated and results are delivered while it is
        // started.
        supportFragmentManager.setFragmentResultListener(ZenleVexDialog.REQUEST_KEY, this) { _, result ->
            val spec = TrackUtils.fromIntent(intent).putExtra("target", result.getString(ZenleVexDialog.KEY_TARGET))
            EventTracker.reportEvent("puzzle_result_page", "set_wallpaper", spec)
        }
    }
}
