package databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.butterfly.anime.man.R

/** Views of layout layout_diy_progress (a progress cover with one text). */
class ProgressBarBinding(private val rootView: View, val tvNotice: TextView) : ViewBinding {
    val tvProgressText get() = tvNotice

    override fun getRoot() = rootView

    companion object {
        fun bind(view: View) = ProgressBarBinding(view, view.findViewById(R.id.tvNotice))
    }
}
