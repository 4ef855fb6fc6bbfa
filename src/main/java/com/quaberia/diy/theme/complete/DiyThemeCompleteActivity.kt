/*
 * Shows the finished DIY keyboard theme as a preview and lets the user unlock and save it.
 * setupViews reads a DiyCompleteTheme from MemoryCache, draws it on keyboardView and hands it to
 * DiyCompleteViewModel, which loads the unlock items. Clicking the button, or a startSaveEvent,
 * runs startUnlock, which shows progress and asks the view model to save. Ad callbacks from
 * ChannelUtils and results from resultLauncher go to onUnlockResult, which marks items and emits
 * events. closeWithResult copies the unlocked types into AdHelper, sends the finish broadcast if a
 * theme was saved, and finishes.
 */
package com.quaberia.diy.theme.complete

import ad.AdListener
import adunit.ChannelUtils
import adunit.CompleteInterstitialAd
import adunit.CompleteNativeAd
import adunit.FeedNativeAd
import adunit.ResultInterstitialAd
import adunit.ResultNativeAd
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBindings
import base.BindingActivity
import cache.MemoryCache
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.quaberia.diy.theme.preview.KeyboardViewLayout
import com.quaberia.diy.theme.receiver.DiyFinishReceiver
import com.bralerix.model.CustomTheme2
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.ad.AdCoverManager
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.widget.RatioCardView
import databinding.DiyCompleteBinding
import databinding.ProgressBarBinding
import event.DiyEventObserver
import event.Event
import factory.ViewModelFactory
import helper.AdHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AdLog
import report.EventReporter
import tracking.TrackHelper
import utils.ToastUtils
import utils.ViewUtils
import viewmodel.DiyPartSaveViewModel

class DiyThemeCompleteActivity : BindingActivity<DiyCompleteBinding>() {

    /**
     * Built through ViewModelFactory; its background, text and border LiveData redraw the preview,
     * and its savedTheme decides whether closing sends the finish broadcast.
     */
    private val customThemeViewModel by viewModels<DiyPartSaveViewModel> { ViewModelFactory.create(this) }
    /**
     * Holds the unlock state, the items and the events that the listeners, observers and click
     * paths below read and write.
     */
    private val sharedViewModel by viewModels<DiyCompleteViewModel>()
    /**
     * Filled by TrackHelper.applyTrack in setupViews with the loaded theme's track data.
     */
    private val purchaseTrackSpec: TrackSpec = TrackSpec()

    private var customTheme: CustomTheme2? = null
    private var currentTheme: DiyCompleteTheme? = null
    /**
     * Kept so that repeated startUnlock calls don't open a second dialog while one is still
     * showing.
     */
    private var downloadDialog: DownloadDialog? = null
    private var saveJob: Job? = null

    /**
     * Added to ChannelUtils in observeViewModels and removed in onDestroy; the load callbacks act
     * only while the view model is waiting for an ad.
     */
    private val purchaseListener = object : AdListener() {

        // The waiting state is cancelled only if an ad was being awaited, but isWaitingAd ends
        // false in every case.
        override fun onLoadFailed(oid: String, errorMsg: String) {
            AdLog.logError(oid, errorMsg)
            if (sharedViewModel.isWaitingAd) {
                sharedViewModel.cancelWaiting()
                saveJob?.cancel()
            }
            sharedViewModel.isWaitingAd = false
        }

        override fun onAdClosed(oid: String) {
            super.onAdClosed(oid)
            // Passes the listener's isRewarded flag, so an ad closed without a reward reports a
            // failed unlock for the current item.
            onUnlockResult(isRewarded)
        }

        override fun onAdLoaded(oid: String) {
            // Ignores loads that arrive after finishing has begun or when nothing is waiting, so a
            // preloaded ad never pops up by itself.
            if (isFinishing || !sharedViewModel.isWaitingAd) return
            saveJob?.cancel()
            ChannelUtils.instance.show(this@DiyThemeCompleteActivity)
        }
    }

    /**
     * Listens on the local action "action_finish_diy_event", which closeWithResult also sends; the
     * isFinishing guard skips finish() if closing is already under way.
     */
    private val finishReceiver = object : DiyFinishReceiver() {
        override fun onFinish() {
            if (isFinishing) return
            finish()
        }
    }

    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.ivBack -> closeWithResult()
            // The label is compared with R.string.unlock: "unlock" takes the theme-package path
            // with the dialog and download event, while any other label, such as custom_save set
            // by showSaveError, only saves.
            R.id.btnAction -> startUnlock(binding.btnAction.text.toString() == getString(R.string.unlock))
        }
    }

    /**
     * An activity started through this launcher that returns RESULT_OK counts as a successful
     * unlock; any other code is ignored and leaves the current item loading.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            onUnlockResult(true)
        }
    }

    /**
     * Binds the views by hand, checking each required child in order. missingId is updated before
     * each lookup, so the exception names the first view that is absent; for example, with no
     * keyboardView the message carries that ID's resource name. cardKeyboard must exist but is not
     * kept in the binding.
     */
    override fun createBinding(): DiyCompleteBinding {
        val view = layoutInflater.inflate(R.layout.activity_diy_complete, null, false)
        // Tracks the view being looked up so a missing one can be reported by name
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
        if (adContainer != null) {
            missingId = R.id.btnAction
            val btnAction = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnAction)
            if (btnAction != null) {
                missingId = R.id.cardKeyboard
                if (ViewBindings.findChildViewById<RatioCardView>(view, R.id.cardKeyboard) != null) {
                    missingId = R.id.ivBack
                    val ivBack = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivBack)
                    if (ivBack != null) {
                        missingId = R.id.keyboardView
                        val keyboardView = ViewBindings.findChildViewById<KeyboardViewLayout>(view, R.id.keyboardView)
                        if (keyboardView != null) {
                            missingId = R.id.llControl
                            val llControl = ViewBindings.findChildViewById<FrameLayout>(view, R.id.llControl)
                            if (llControl != null) {
                                missingId = R.id.progressBar
                                val progressView = ViewBindings.findChildViewById<View>(view, R.id.progressBar)
                                if (progressView != null) {
                                    // progressBar is an included layout, so it gets its own
                                    // ProgressBarBinding.
                                    val progressBinding = ProgressBarBinding.bind(progressView)
                                    // The layout root must be a ConstraintLayout, or this cast
                                    // throws.
                                    return DiyCompleteBinding(
                                        view as ConstraintLayout,
                                        adContainer,
                                        btnAction,
                                        ivBack,
                                        keyboardView,
                                        llControl,
                                        progressBinding
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun setupViews() {
        // With nothing cached under "key_custom_theme", the preview keeps its defaults and the
        // unlock items are set to an empty list below.
        val theme: DiyCompleteTheme? = MemoryCache.get("key_custom_theme", null, false)
        currentTheme = theme
        customTheme = theme?.getTheme()
        TrackHelper.applyTrack(purchaseTrackSpec, currentTheme?.getTrack())

        CompleteInterstitialAd.instance.show(this)

        customTheme?.let { theme ->
            val background = if (currentTheme?.getAdjustImageBitmap() != null) {
                currentTheme?.getAdjustImageBitmap()
            } else {
                currentTheme?.getImageBitmap()
            }
            binding.keyboardView.setType(1)
            binding.keyboardView.setKbBackground(background)
            binding.keyboardView.setKbTextColor(theme)
            binding.keyboardView.setKbTextFont(theme)
        }
        val progressBinding = binding.progressBar
        progressBinding.tvNotice.text = getString(R.string.diy_save_theme_progress_text)
        // The progress view stays hidden until startUnlock or the loading LiveData shows it.
        ViewUtils.hide(progressBinding.root)

        val context = applicationContext
        val completeTheme = currentTheme
        sharedViewModel.completeTheme = completeTheme
        // An empty list is set when either the wrapper or its inner theme is missing, so
        // unlockItems always gets a value.
        if (completeTheme == null) {
            sharedViewModel.unlockItems.value = emptyList()
        } else {
            val theme = completeTheme.getTheme()
            if (theme == null) {
                sharedViewModel.unlockItems.value = emptyList()
            } else {
                // Loaded in viewModelScope with the application context, so the coroutine holds no
                // reference to this activity.
                sharedViewModel.viewModelScope.launch {
                    sharedViewModel.unlockItems.value =
                        sharedViewModel.loadUnlockItems(context, theme, completeTheme)
                }
            }
        }
    }

    override fun observeViewModels() {
        ChannelUtils.instance.addListener(purchaseListener)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(finishReceiver, IntentFilter("action_finish_diy_event"))

        binding.btnAction.setOnClickListener(clickListener)
        binding.ivBack.setOnClickListener(clickListener)
        with(customThemeViewModel) {
            background.observe(this@DiyThemeCompleteActivity) { bitmap ->
                binding.keyboardView.setKbBackground(bitmap)
            }
            textTheme.observe(this@DiyThemeCompleteActivity) { theme ->
                binding.keyboardView.setKbTextColor(theme)
                binding.keyboardView.setKbTextFont(theme)
            }
            borderTheme.observe(this@DiyThemeCompleteActivity) { theme ->
                binding.keyboardView.setKeyBorderStyle(theme)
            }
            // Observed only to keep the value active for closeWithResult()
            savedTheme.observe(this@DiyThemeCompleteActivity) { }
            saveFailed.observe(this@DiyThemeCompleteActivity) { failed ->
                if (failed) {
                    showSaveError()
                }
            }
        }

        with(sharedViewModel) {
            actionText.observe(this@DiyThemeCompleteActivity) { text ->
                binding.btnAction.text = text
            }
            // A successful save closes the screen with its result; a failed one restores the
            // button through showSaveError.
            saveResultEvent.observe(this@DiyThemeCompleteActivity, DiyEventObserver<Boolean> { success ->
                if (success) {
                    closeWithResult()
                } else {
                    showSaveError()
                }
            })
            loading.observe(this@DiyThemeCompleteActivity) { isLoading ->
                if (isLoading) {
                    binding.progressBar.root.visibility = View.VISIBLE
                } else {
                    ViewUtils.hide(binding.progressBar.root)
                }
            }
            // Always saves without the theme-package path, whatever Boolean the event carries.
            startSaveEvent.observe(this@DiyThemeCompleteActivity, DiyEventObserver<Boolean> {
                startUnlock(false)
            })
        }

        // Back presses go through closeWithResult, so unlocked types and the finish broadcast are
        // handled the same way as for the back icon.
        onBackPressedDispatcher.addCallback {
            closeWithResult()
        }

        lifecycleScope.launch {
            AdHelper.preload()
        }

        // Hides the ad container while an ad cover is shown; _binding is read as nullable so late
        // callbacks after the views are released do nothing.
        AdCoverManager.observe(this, object : AdCoverManager.AdListener() {
            override fun onCoverShown() {
                _binding?.adContainer?.let { ViewUtils.hide(it) }
            }

            override fun onCoverDismissed() {
                _binding?.adContainer?.let { ViewUtils.show(it) }
            }
        })
    }

    /**
     * Does nothing unless there is a current unlock item. On success, its type string is added to
     * unlockedTypes and the unlock is recorded. Every item of the same type gets hasUnlocked =
     * success and loading = false. For example, a failed unlock of type 3 clears loading on all
     * type-3 items and emits unlockResultEvent (3, false). allUnlockedEvent fires only once every
     * item reports unlocked.
     */
    private fun onUnlockResult(success: Boolean) {
        // Cleared first so that a later onAdLoaded does not show an ad for this finished attempt.
        sharedViewModel.isWaitingAd = false
        val unlockItem = sharedViewModel.currentUnlockItem
        if (unlockItem != null) {
            if (success) {
                sharedViewModel.unlockedTypes.add(unlockItem.getType().toString())
                AdHelper.recordUnlock(sharedViewModel.unlockSource)
            }
            sharedViewModel.currentUnlockItem?.let { current ->
                val type = current.getType()
                sharedViewModel.unlockItems.value?.forEach { item ->
                    if (item.getType() == type) {
                        item.setHasUnlocked(success)
                        item.setHasLoading(false)
                    }
                }
            }
            if (sharedViewModel.isAllUnlocked()) {
                sharedViewModel.allUnlockedEvent.value = Event(true)
            }
        }
        sharedViewModel.currentUnlockItem?.let { item ->
            val type = item.getType()
            sharedViewModel.unlockResultEvent.value = Event(Pair(type, success))
        }
    }

    private fun startUnlock(isThemePackage: Boolean) {
        sharedViewModel.unlockSource = 2
        // The download dialog and the download event are only for the theme-package path; the
        // hide, progress and save steps below run in both cases.
        if (isThemePackage) {
            if (downloadDialog?.isShowing() != true) {
                val bundle = Bundle()
                bundle.putInt("key_type", 1)
                val dialog = DownloadDialog()
                dialog.arguments = bundle
                downloadDialog = dialog
                dialog.showDialog(supportFragmentManager, "DownloadDialog")
            }
            sharedViewModel.downloadEvent.value = Event(true)
            if (sharedViewModel.unlockSource == 2) {
                EventReporter.report("diytheme_unlock")
            }
        }
        ViewUtils.hide(binding.btnAction)
        binding.progressBar.root.visibility = View.VISIBLE
        // Posted through the view so the save runs later on the main thread; if the binding has
        // been released by then, nothing is saved.
        _binding?.keyboardView?.post {
            sharedViewModel.saveTheme(applicationContext, binding.keyboardView)
        }
    }

    /**
     * Sets the saveError flag, shows a toast, and brings the button back labelled custom_save if
     * any type was unlocked, or unlock otherwise, which picks the path of the next click.
     */
    private fun showSaveError() {
        sharedViewModel.saveError.value = true
        ToastUtils.show(this, R.string.error_custom_theme_save)
        _binding?.let { binding ->
            val text = if (sharedViewModel.unlockedTypes.isNotEmpty()) {
                getString(R.string.custom_save)
            } else {
                getString(R.string.unlock)
            }
            ViewUtils.hide(binding.progressBar.root)
            binding.btnAction.text = text
            binding.btnAction.visibility = View.VISIBLE
        }
    }

    private fun closeWithResult() {
        // AdHelper's list is replaced only when something was unlocked; an empty set leaves its
        // previous contents as they were.
        if (sharedViewModel.unlockedTypes.isNotEmpty()) {
            AdHelper.unlockedTypes.clear()
            AdHelper.unlockedTypes.addAll(sharedViewModel.unlockedTypes)
        }
        // The finish broadcast is sent only if a saved theme exists, which is why savedTheme is
        // observed in observeViewModels.
        if (customThemeViewModel.savedTheme.value != null) {
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("action_finish_diy_event"))
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the border style from the loaded theme on every resume.
        binding.keyboardView.let { view -> customTheme?.let { view.setKeyBorderStyle(it) } }
        val nativeAd = CompleteNativeAd.instance
        // Attaches the native ad to the container, then reloads each ad unit so that it is ready
        // for this screen.
        nativeAd.attach(binding.adContainer, this)
        nativeAd.load(this)
        ChannelUtils.instance.load(this)
        FeedNativeAd.instance.load(this)
        ResultNativeAd.instance.load(this)
        ResultInterstitialAd.instance.load(this)
        CompleteInterstitialAd.instance.load(this)
    }

    override fun onDestroy() {
        // Undoes the listener and receiver registrations from observeViewModels before the base
        // class tears down.
        ChannelUtils.instance.removeListener(purchaseListener)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(finishReceiver)
        super.onDestroy()
    }
}
