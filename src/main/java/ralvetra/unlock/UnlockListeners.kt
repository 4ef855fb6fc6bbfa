/*
 * Holds the unlock panel's click and selection handlers, each of which reaches the activity's pack
 * view model through the private extension. Selecting a cell maps its type string to a resource
 * type and refreshes the panel's list. The dismiss handler and its aliases slide the panel out.
 * Unlock runs the single-ad unlock of every locked part. Apply swaps the button for a progress bar
 * and starts the batch apply. Find-more opens the home screen.
 */
package ralvetra.unlock

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bralerix.data.model.pack.RalveTraUnlockItem
import com.ikeyboard.theme.butterfly.anime.man.R
import home.HomeActivity
import model.ResType
import ralvetra.RalveTraViewModel
import utils.ViewUtils

/** The unlock panel's actions. */
private val Fragment.pack get() = ViewModelProvider(requireActivity())[RalveTraViewModel::class.java]

/** Selects a cell's part; the pack screen shows its tab. */
class UnlockItemSelectListener(private val fragment: RalveTraUnlockFragment) : (RalveTraUnlockItem) -> Unit {
    override fun invoke(item: RalveTraUnlockItem) {
        // Throws NoSuchElementException when no resource type has the cell's type string.
        fragment.pack.select(ResType.values().first { it.type == item.type })
        fragment.updateUnlockList()
    }
}

class DismissClickListener(private val fragment: RalveTraUnlockFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.slideOutUnlockPanel()
}

typealias DismissFinishClickListener = DismissClickListener
typealias ArrowDownClickListener = DismissClickListener
typealias ArrowDownFinishClickListener = DismissClickListener

class UnlockClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.pack.unlockAll(fragment.requireActivity())
}

class ApplyClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        ViewUtils.hide(v)
        ViewUtils.show(fragment.requireView().findViewById(R.id.applyProgressBar))
        fragment.pack.applyAll()
    }
}

class FindMoreClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.startActivity(Intent(fragment.requireContext(), HomeActivity::class.java))
}
