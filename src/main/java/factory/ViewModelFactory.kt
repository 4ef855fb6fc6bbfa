package factory

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

object ViewModelFactory {
    /** Makes the app's view models (each takes the Application) for a fragment or a context. */
    fun create(owner: Any): ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory(
        ((owner as? Fragment)?.requireContext() ?: owner as Context).applicationContext as Application)
}
