/*
 * A DialogFragment base that inflates a view binding in onCreateView and drops it in
 * onDestroyView. Once the view exists, it calls setupAdAndViews and then setupObservers.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/** A dialog over one view binding; its views are set up before its observers. */
abstract class BaseBindingDialogFragment<VB : ViewBinding> : DialogFragment() {
    private var _binding: VB? = null
    /**
     * Throws if read outside the view's lifetime: before onCreateView or after onDestroyView.
     */
    protected val binding: VB get() = _binding!!

    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    protected open fun setupAdAndViews() {}

    protected open fun setupObservers() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createBinding(inflater, container).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdAndViews()
        setupObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the dialog holds no views after they are destroyed.
        _binding = null
    }
}
