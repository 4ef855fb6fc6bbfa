/*
 * Shows a rewarded-ad unlock dialog whose arguments are gathered in companion state. Callers first
 * fill setType and the shared extras bundle; create then copies both into the new dialog's
 * arguments. If the extras carried no title, the title falls back to the host's unlock title.
 * Pressing watch asks the host activity's ad placement for a rewarded ad. A watched ad shows the
 * apply title as a toast and unlocks the host; otherwise the host gets an error message.
 */
package reward

import android.app.Dialog
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ikeyboard.theme.butterfly.anime.man.R
import unlock.MakerCallbacks

/** Offers a rewarded ad; once it is watched the host activity ([MakerCallbacks]) unlocks. */
class UnlockDialog : DialogFragment() {
    companion object {
        private var type = 0
        val extras = Bundle()

        fun setType(type: Int) {
            this.type = type
        }

        fun create(host: MakerCallbacks): UnlockDialog = UnlockDialog().apply {
            arguments = Bundle(extras).apply {
                putInt("extra_type", type)
                if (getString("extra_unlock_title") == null) putString("extra_unlock_title", host.getUnlockTitle())
            }
            // Reset after copying so that values set for one dialog do not leak into the next.
            extras.clear()
            type = 0
        }

        fun show(dialog: UnlockDialog, manager: FragmentManager) = dialog.show(manager, "UnlockDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("extra_unlock_title"))
            .setMessage(R.string.puzzle_unlock_message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.puzzle_unlock_watch_ad) { _, _ ->
                val activity = requireActivity()
                // Throws ClassCastException when the hosting activity does not implement
                // MakerCallbacks.
                val host = activity as MakerCallbacks
                host.getAdPlacement().showRewarded(activity) { watched ->
                    if (watched) {
                        Toast.makeText(activity, args.getString("extra_apply_title"), Toast.LENGTH_SHORT).show()
                        host.onUnlock()
                    } else {
                        host.onError(activity.getString(R.string.puzzle_unlock_ad_failed))
                    }
                }
            }
            .create()
    }
}
