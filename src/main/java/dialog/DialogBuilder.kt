/*
 * Gathers one two-button dialog's texts and actions in shared object state; build then makes a
 * ChoiceDialog from them and resets the state. The setters must come before build. The dialog
 * reads its texts when it is created and applies its colours in onStart, once it is showing.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

/** Gathers one two-button dialog's texts and actions; [build] hands them over and starts afresh. */
object DialogBuilder {
    var arguments = Bundle()
        private set
    var negativeListener: (() -> Unit)? = null
    var positiveListener: (() -> Unit)? = null

    fun message(text: CharSequence) = arguments.putCharSequence("message", text)

    fun setNegativeText(text: CharSequence) = arguments.putCharSequence("negative_text", text)

    fun setPositiveText(text: CharSequence) = arguments.putCharSequence("positive_text", text)

    fun setPositiveTextColor(colorRes: Int) = arguments.putInt("positiveColor", colorRes)

    fun build(): ChoiceDialog = ChoiceDialog().also {
        it.arguments = arguments
        it.negative = negativeListener
        it.positive = positiveListener
        // A new Bundle rather than clear(): the old one is now the dialog's arguments, and
        // clearing it would empty them too.
        arguments = Bundle()
        negativeListener = null
        positiveListener = null
    }

    class ChoiceDialog : DialogFragment() {
        var negative: (() -> Unit)? = null
        var positive: (() -> Unit)? = null

        /**
         * No setter here writes title_text, so the title reads null unless another caller adds it;
         * a button whose text is unset is left out.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val args = requireArguments()
            return AlertDialog.Builder(requireContext())
                .setTitle(args.getCharSequence("title_text"))
                .setMessage(args.getCharSequence("message"))
                .setNegativeButton(args.getCharSequence("negative_text")) { _, _ -> negative?.invoke() }
                .setPositiveButton(args.getCharSequence("positive_text")) { _, _ -> positive?.invoke() }
                .create()
        }

        override fun onStart() {
            super.onStart()
            // super.onStart has already shown the dialog, so getButton and the message view exist
            // by now; a colour value of 0 means unset and is skipped.
            val dialog = dialog as AlertDialog
            val args = requireArguments()
            args.getInt("contentColor").takeIf { it != 0 }?.let {
                dialog.findViewById<TextView>(android.R.id.message)?.setTextColor(ContextCompat.getColor(requireContext(), it))
            }
            args.getInt("positiveColor").takeIf { it != 0 }?.let {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), it))
            }
        }
    }
}
