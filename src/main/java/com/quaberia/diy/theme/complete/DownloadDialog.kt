/*
 * Shows DIY unlock progress as text, one "name: state" line per part, in two places: a dialog
 * fragment and a text view on the complete screen. Both read the activity's DiyCompleteViewModel.
 * Whenever any value in changes() emits, they rebuild the whole text from unlockItems. The dialog
 * also watches loading and dismisses itself once a run that turned loading on has ended.
 */
package com.quaberia.diy.theme.complete

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bralerix.plugin.ad.AdCoverManager
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.complete.model.UnlockItem

/** One line per part: its name and whether it is unlocked, being unlocked or locked. */
fun unlockText(context: Context, items: List<UnlockItem>?) = items.orEmpty().joinToString("\n") {
    it.title + ": " + context.getString(when {
        // Unlocked is checked first, so an item flagged both unlocked and loading reads as
        // unlocked.
        it.hasUnlocked -> R.string.diy_unlocked
        it.hasLoading -> R.string.diy_unlocking
        else -> R.string.diy_locked
    })
}

/**
 * The values whose updates may change an item's state; an emission only triggers a redraw, and its
 * payload is ignored.
 */
private fun DiyCompleteViewModel.changes(): List<LiveData<*>> = listOf(unlockItems, unlockResultEvent, downloadEvent, allUnlockedEvent)

/** The unlock progress of the complete screen's parts, over the screen; it goes when the work ends. */
class DownloadDialog : DialogFragment() {
    private val viewModel by activityViewModels<DiyCompleteViewModel>()
    private var started = false

    fun isShowing() = dialog?.isShowing == true

    fun showDialog(manager: FragmentManager, tag: String) = show(manager, tag)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext()).setTitle(R.string.diy_unlock_title).setMessage(" ").create()
        val refresh = Observer<Any?> { dialog.setMessage(unlockText(requireContext(), viewModel.unlockItems.value)) }
        viewModel.changes().forEach { it.observe(this, refresh) }
        // Dismissal needs true and then false. Observing delivers the current false at once, and
        // without started that first false would close the dialog immediately.
        viewModel.loading.observe(this) { if (it) started = true else if (started) dismissAllowingStateLoss() }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        AdCoverManager.onDialogShown()
    }

    override fun onDestroy() {
        AdCoverManager.onDialogDestroyed()
        super.onDestroy()
    }
}

/** The complete screen's list of the theme's parts and their unlock state. */
class UnlockListView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val activity = context as? FragmentActivity ?: return
        val viewModel = ViewModelProvider(activity)[DiyCompleteViewModel::class.java]
        // The activity is the lifecycle owner, so these observers stay registered until the
        // activity is destroyed.
        viewModel.changes().forEach { it.observe(activity) { text = unlockText(context, viewModel.unlockItems.value) } }
    }
}
