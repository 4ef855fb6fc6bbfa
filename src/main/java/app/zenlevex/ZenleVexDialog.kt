/*
 * Applies a wallpaper from a Uri argument to the home screen, the lock screen or both through
 * ZenleVexViewModel, while an ad loads into the dialog's container. setupAdAndViews fills
 * actionViews with the options the API level allows, and setupObservers wires their clicks and
 * reacts to the view model's applying state and its success and error events. On success the
 * dialog dismisses, shows a toast and posts a fragment result under REQUEST_KEY with KEY_TARGET
 * set to wallpaper, screenlock or both. AdCoverManager is told when the dialog is shown and when
 * its view is destroyed.
 */
package app.zenlevex

import action.SetupAdAction
import ads.AdLoaderHolder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import base.BaseBindingDialogFragment
import com.ikeyboard.theme.butterfly.anime.man.R
import com.bralerix.plugin.ad.AdCoverManager
import databinding.DialogPuzzleWallpaperSetBinding
import event.EventObserver
import utils.BundleUtils

class ZenleVexDialog : BaseBindingDialogFragment<DialogPuzzleWallpaperSetBinding>(), View.OnClickListener {

    companion object {
        const val KEY_WALLPAPER_URI = "key_wallpaper_uri"
        const val KEY_TARGET = "puzzle_target"
        const val REQUEST_KEY = "puzzle_wallpaper_set"

        /**
         * Target codes are sent to the view model and echoed back by its success event, where a
         * null target is reported as both.
         */
        const val WALLPAPER_TARGET_WALLPAPER = 1
        const val WALLPAPER_TARGET_LOCK = 2
    }

    private val viewModel by viewModels<ZenleVexViewModel>()

    private var wallpaperUri: Uri? = null
    private val actionViews = ArrayList<View>()

    override fun setupObservers() {
        // Without arguments the Uri stays null and is still passed on to setWallpaper.
        wallpaperUri = arguments?.let { BundleUtils.getParcelableCompat(it, KEY_WALLPAPER_URI, Uri::class.java) }
        // Only views already in actionViews get this listener, so a view added after this loop
        // would not respond to taps.
        for (view in actionViews) {
            view.setOnClickListener(this)
        }
        viewModel.isApplying.observe(viewLifecycleOwner) { isApplying ->
            for (view in actionViews) {
                // isInvisible keeps the buttons' space in the layout while the progress bar shows.
                view.isInvisible = isApplying
            }
            binding.progressBar.isVisible = isApplying
        }
        viewModel.applySuccessEvent.observe(viewLifecycleOwner, EventObserver { target ->
            dismissAllowingStateLoss()
            Toast.makeText(
                requireContext().applicationContext,
                R.string.wallpaper_set_success_msg,
                Toast.LENGTH_SHORT
            ).show()
            // Any target other than 1 or 2, including null, is reported as both.
            val resultTarget = when (target) {
                WALLPAPER_TARGET_WALLPAPER -> "wallpaper"
                WALLPAPER_TARGET_LOCK -> "screenlock"
                else -> "both"
            }
            val result = bundleOf(KEY_TARGET to resultTarget)
            setFragmentResult(REQUEST_KEY, result)
        })
        viewModel.applyErrorEvent.observe(viewLifecycleOwner, EventObserver {
            Toast.makeText(
                requireContext().applicationContext,
                R.string.wallpaper_set_error_msg,
                Toast.LENGTH_SHORT
            ).show()
            // Undoes the hiding done by the isApplying observer so the user can pick an option
            // again.
            for (view in actionViews) {
                view.visibility = View.VISIBLE
            }
            binding.progressBar.isVisible = false
        })
        AdCoverManager.onDialogShown()
    }

    override fun setupAdAndViews() {
        // Below API 24 (Android N), only the plain wallpaper option is offered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            actionViews.add(binding.setAsWallpaperTV)
            actionViews.add(binding.setAsLockscreenTV)
            actionViews.add(binding.setAsBothTV)
        } else {
            actionViews.add(binding.setAsWallpaperTV)
        }
        for (actionView in actionViews) {
            actionView.visibility = View.VISIBLE
        }
        AdLoaderHolder.adLoader.loadInto(binding.adContainer, requireActivity())
    }

    override fun onClick(clickView: View?) {
        when (clickView?.id) {
            R.id.setAsWallpaperTV -> {
                val context = requireContext().applicationContext
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewModel.setWallpaper(
                        context,
                        wallpaperUri,
                        WALLPAPER_TARGET_WALLPAPER
                    )
                } else {
                    // Pre-N calls pass a null target, which the success observer reports as both.
                    viewModel.setWallpaper(context, wallpaperUri, null)
                }
            }
            R.id.setAsLockscreenTV -> {
                val context = requireContext().applicationContext
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewModel.setWallpaper(context, wallpaperUri, WALLPAPER_TARGET_LOCK)
                } else {
                    viewModel.setWallpaper(context, wallpaperUri, null)
                }
            }
            R.id.setAsBothTV -> {
                val context = requireContext().applicationContext
                viewModel.setWallpaper(context, wallpaperUri, null)
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DialogPuzzleWallpaperSetBinding {
        return DialogPuzzleWallpaperSetBinding.inflate(inflater, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the onDialogShown call made in setupObservers.
        AdCoverManager.onDialogDestroyed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting defers SetupAdAction to the main thread's message queue instead of running it
        // inside onViewCreated.
        view.post(SetupAdAction(this, view, 25))
    }
}
