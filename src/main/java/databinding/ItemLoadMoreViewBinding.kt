/*
 * Binds a list's load-more row: one loading view, found by id in the inflated row.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.butterfly.anime.man.R

class ItemLoadMoreViewBinding private constructor(private val rootView: View) : ViewBinding {
    val loadingView: View = rootView.findViewById(R.id.loadingView)

    override fun getRoot() = rootView

    companion object {
        /**
         * A RecyclerView adapter passes attach false, since the RecyclerView adds the row view
         * itself.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ItemLoadMoreViewBinding(inflater.inflate(R.layout.load_more_view_item, parent, attach))
    }
}
