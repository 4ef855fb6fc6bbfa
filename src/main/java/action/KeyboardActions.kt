/*
 * Click and image-load listeners for the keyboard detail tab. Each one calls the KeyboardViewModel
 * of the fragment's activity, so all of them and the tab share one instance. On retry, the retry
 * listener posts state 2 with the loaded detail; on a failed preview, the preview listener posts
 * state 3 with no data.
 */
package action

import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bralerix.data.model.common.ViewState
import com.bralerix.ui.themes.group.keyboard.KeyboardViewModel
import com.bralerix.ui.weiget.StatusPageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ikeyboard.theme.butterfly.anime.man.R

/** The keyboard tab's actions; each acts on the activity's keyboard view model. */
private val Fragment.keyboard get() = ViewModelProvider(requireActivity())[KeyboardViewModel::class.java]

class UnlockClickListener(private val fragment: Fragment) : View.OnClickListener {
    /**
     * requireActivity throws if the fragment is detached; unlock gets the activity, not the
     * fragment.
     */
    override fun onClick(v: View) = fragment.keyboard.unlock(fragment.requireActivity())
}

class DownloadClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.keyboard.download()
}

class ApplyClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.keyboard.applyKeyboard()
}

/** Loads the preview again after it failed. */
class RetryListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // The error page is hidden first. A fragment with no view, or a layout without this status
        // view, is skipped by the safe calls.
        fragment.view?.findViewById<StatusPageView>(R.id.viewDetailStatus)?.setErrorVisible(false)
        // If no keyboard detail has loaded, nothing is posted and the retry stops here.
        fragment.keyboard.apply { keyboardDetail?.let { mutableDetailState.value = ViewState(2, it) } }
    }
}

/** A preview that cannot be loaded shows the error page. */
class PreviewRequestListener(private val fragment: Fragment) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // A failure that arrives after the fragment left its activity is dropped, because the
        // keyboard getter calls requireActivity, which would throw.
        if (fragment.isAdded) fragment.keyboard.mutableDetailState.value = ViewState(3, null)
        // Returning false lets Glide go on with its own error handling for the target.
        return false
    }

    /**
     * Returning false lets Glide set the drawable on the target as usual.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean) = false
}
