package action

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.ikeyboard.theme.butterfly.anime.man.R

/** A deferred ad step of [owner] laid out in [view]; [action] says which. */
class SetupAdAction(private val owner: Any, private val view: View, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            // A dialog's ad slot shows only once an ad has filled it.
            25 -> if ((owner as Fragment).view != null) {
                view.findViewById<ViewGroup>(R.id.adContainer)?.let { it.isVisible = it.childCount > 0 }
            }
        }
    }
}
