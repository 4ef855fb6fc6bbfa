/*
 * Binds the theme download screen: title, preview image, progress bar and action button, found by
 * id once in a layout whose root must be a LinearLayout.
 */
package databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.butterfly.anime.man.R

class ThemeDownloadBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val ivPreview: ImageView = rootView.findViewById(R.id.ivPreview)
    val progressBar: ProgressBar = rootView.findViewById(R.id.progressBar)
    val btnAction: Button = rootView.findViewById(R.id.btnAction)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Inflates with no parent, then casts the root; a root of any other type throws
         * ClassCastException.
         */
        fun inflate(inflater: LayoutInflater) =
            ThemeDownloadBinding(inflater.inflate(R.layout.theme_download, null) as LinearLayout)
    }
}
