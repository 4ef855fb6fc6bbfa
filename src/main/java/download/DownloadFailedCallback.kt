/*
 * Acts as a (Boolean) -> Unit function: on true it shows a short download-failed Snackbar on the
 * activity's root view, and on false it does nothing.
 */
package download

import com.google.android.material.snackbar.Snackbar
import com.ikeyboard.theme.butterfly.anime.man.R
import com.bralerix.ui.themes.download.ThemeDownloadActivity

class DownloadFailedCallback(private val activity: ThemeDownloadActivity) : (Boolean) -> Unit {
    override fun invoke(failed: Boolean) {
        if (failed) {
            Snackbar.make(
                activity.binding!!.root,
                R.string.download_failed,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
