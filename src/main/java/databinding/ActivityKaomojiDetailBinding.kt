/*
 * Holds the views of the kaomoji detail screen, each found by id once when the binding is built,
 * so later reads do no lookup. inflate creates the layout with no parent and wraps it, and the
 * nested download progress bar gets its own small binding over the included view. Every property
 * is declared non-null, so a layout that lacks one of these ids makes construction throw.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.weiget.StatusPageView
import com.ikeyboard.theme.butterfly.anime.man.R

/**
 * The root is whatever view the caller passes; its type is not checked here.
 */
class ActivityKaomojiDetailBinding(private val rootView: View) : ViewBinding {
    val viewDetailStatus: StatusPageView = rootView.findViewById(R.id.view_detail_status)
    val flContentLayout: View = rootView.findViewById(R.id.fl_content_layout)
    val tvResTitle: TextView = rootView.findViewById(R.id.tv_res_title)
    val rvResList: RecyclerView = rootView.findViewById(R.id.rv_res_list)
    val btnUnlock: Button = rootView.findViewById(R.id.btn_unlock)
    val btnDownload: Button = rootView.findViewById(R.id.btn_download)
    val btnApply: Button = rootView.findViewById(R.id.btn_apply)
    /**
     * Looks up progress_download inside the view with id progress_bar, not across the whole
     * screen.
     */
    val progressBar = LayoutDownloadProgressBinding(rootView.findViewById(R.id.progress_bar))
    val imgBack: View = rootView.findViewById(R.id.img_back)
    val imgShare: View = rootView.findViewById(R.id.img_share)
    val adContainer: FrameLayout = rootView.findViewById(R.id.ad_container)

    override fun getRoot() = rootView

    companion object {
        /**
         * With a null parent, the layout_ attributes on the XML root are not applied to the
         * inflated view.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityKaomojiDetailBinding(inflater.inflate(R.layout.activity_kaomoji_detail, null))
    }
}

/** The download progress bar included in the detail screen. */
class LayoutDownloadProgressBinding(val root: View) {
    val progressDownload: ProgressBar = root.findViewById(R.id.progress_download)
}
