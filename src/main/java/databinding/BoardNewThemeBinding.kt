/*
 * Wraps the new theme board's layout, whose root must be a RelativeLayout, and resolves its ten
 * views by id at construction. Only bind creates it: the caller inflates the view, and this class
 * just looks up the children.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.butterfly.anime.man.R

class BoardNewThemeBinding private constructor(private val rootView: RelativeLayout) : ViewBinding {
    val backBtn: ImageView = rootView.findViewById(R.id.backBtn)
    val title: TextView = rootView.findViewById(R.id.title)
    val divider: View = rootView.findViewById(R.id.divider)
    val divider2: View = rootView.findViewById(R.id.divider2)
    val flContent: View = rootView.findViewById(R.id.flContent)
    val cardKeyboard: View = rootView.findViewById(R.id.cardKeyboard)
    val ivKeyboard: ImageView = rootView.findViewById(R.id.ivKeyboard)
    val flAction: View = rootView.findViewById(R.id.flAction)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val loadingBar: ProgressBar = rootView.findViewById(R.id.loadingBar)

    override fun getRoot(): RelativeLayout = rootView

    companion object {
        /**
         * The cast throws ClassCastException when the given view is not a RelativeLayout, before
         * any lookup runs.
         */
        fun bind(view: View) = BoardNewThemeBinding(view as RelativeLayout)
    }
}
