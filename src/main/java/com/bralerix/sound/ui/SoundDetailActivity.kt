/*
 * Shows one sound passed in the launching intent and lets the user play, share, download and apply
 * it, with banner and interstitial ads around the page. loadSound reads the Sound, works out its
 * icon, preview URL and whether it can be played, writes these into the view model's mutable
 * LiveData, and may start a background download. setupObservers binds those LiveData values, plus
 * progress, download state, error and exit events, to the views. Button clicks go straight to the
 * view model, which later reports back through the same LiveData.
 */
package com.bralerix.sound.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import ads.DetailBannerAd
import ads.DetailInterstitialAd
import ads.EnterInterstitialAd
import ads.ExitInterstitialAd
import app.ContextManager
import base.BindingActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ikeyboard.theme.butterfly.anime.man.R
import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.ad.AdCoverManager
import com.bralerix.widget.RoundedRatioImageView
import databinding.SoundDetailBinding
import download.DownloadTask
import network.NetworkUtils
import permission.PermissionRequester
import preferences.SoundPreferences
import soundmanager.SoundManager
import state.DownloadState
import theme.ThemeManager
import tracker.EventTracker
import util.getParcelableCompat
import utils.ViewUtils
import viewmodel.SoundDetailViewModel

/**
 * Works with the view model by writing its mutable LiveData in loadSound and observing the public
 * LiveData in setupObservers.
 */
class SoundDetailActivity : BindingActivity<SoundDetailBinding>() {

    private val viewModel: SoundDetailViewModel by viewModels()

    /**
     * One listener serves all five buttons and picks the action by view id. Close shows the exit
     * interstitial and then finishes, which is the same as the back-press callback.
     */
    private val clickListener = View.OnClickListener { v: View ->
        when (v.id) {
            R.id.ivClose -> {
                ExitInterstitialAd.show(this)
                finish()
            }

            R.id.ivShare -> {
                viewModel.shareSound(this)
            }

            R.id.ivSoundPlay -> {
                viewModel.playSound()
            }

            R.id.tvDownload -> {
                viewModel.download(this)
            }

            R.id.tvApply -> {
                viewModel.applyKeyboard(this)
            }
        }
    }

    /**
     * Non-null view of the base class binding; the !! throws NullPointerException if it is read
     * while binding is null.
     */
    private val _binding: SoundDetailBinding
        get() {
            return binding!!
        }

    companion object

    /**
     * Shows or hides the bar, the percent text and the indicator as one group, so a download state
     * never leaves only part of them visible.
     */
    private fun setDownloadProgressVisible(isVisible: Boolean) {
        _binding.apply {
            pbDownloadPercent.visibility = if (isVisible) View.VISIBLE else View.GONE
            tvDownloadPercent.visibility = if (isVisible) View.VISIBLE else View.GONE
            progressIndicator.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Inflates with no parent, then looks up each required child in a fixed order. The first
     * lookup that returns null leaves the run block early, and missingId still holds that id. For
     * example, if ivShare is absent, the exception names ivShare and the later views are never
     * checked.
     */
    override fun inflateBinding(): SoundDetailBinding {
        val view = layoutInflater.inflate(R.layout.activity_sound_detail, null, false)
        // Id of the required child view that is looked up next; reported if it is missing.
        var missingId = R.id.adContainer
        run {
            val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer) ?: return@run
            missingId = R.id.flAction
            val flAction = ViewBindings.findChildViewById<FrameLayout>(view, R.id.flAction) ?: return@run
            missingId = R.id.fl_download_mode
            val flDownloadMode = ViewBindings.findChildViewById<FrameLayout>(view, R.id.fl_download_mode) ?: return@run
            missingId = R.id.ivClose
            val ivClose = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivClose) ?: return@run
            missingId = R.id.iv_download_complete
            val ivDownloadComplete =
                ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_download_complete) ?: return@run
            missingId = R.id.ivShare
            val ivShare = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivShare) ?: return@run
            missingId = R.id.iv_sound_icon
            val ivSoundIcon = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_sound_icon) ?: return@run
            missingId = R.id.ivSoundPlay
            val ivSoundPlay = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivSoundPlay) ?: return@run
            missingId = R.id.iv_sound_preview_bg
            // This view and sv_content_container must exist, but they are not passed to the
            // binding.
            ViewBindings.findChildViewById<RoundedRatioImageView>(view, R.id.iv_sound_preview_bg) ?: return@run
            missingId = R.id.pbDownloadPercent
            val pbDownloadPercent = ViewBindings.findChildViewById<ProgressBar>(view, R.id.pbDownloadPercent) ?: return@run
            missingId = R.id.progressIndicator
            val progressIndicator = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressIndicator) ?: return@run
            missingId = R.id.sv_content_container
            ViewBindings.findChildViewById<NestedScrollView>(view, R.id.sv_content_container) ?: return@run
            missingId = R.id.tvApply
            val tvApply = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvApply) ?: return@run
            missingId = R.id.tvDownload
            val tvDownload = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDownload) ?: return@run
            missingId = R.id.tvDownloadPercent
            val tvDownloadPercent =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDownloadPercent) ?: return@run
            // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
            return SoundDetailBinding(
                view as ConstraintLayout,
                adContainer,
                flAction,
                flDownloadMode,
                ivClose,
                ivDownloadComplete,
                ivShare,
                ivSoundIcon,
                ivSoundPlay,
                pbDownloadPercent,
                progressIndicator,
                tvApply,
                tvDownload,
                tvDownloadPercent,
            )
        }
        // Reached only when some lookup failed, because a full set of views returns from inside
        // run.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    @SuppressLint("SetTextI18n")
    override fun setupObservers() {
        _binding.run {
            listOf<View>(
                ivClose,
                ivShare,
                ivSoundPlay,
                tvDownload,
                tvApply,
            ).forEach {
                it.setOnClickListener(clickListener)
            }
        }

        viewModel.run {
            // The toast uses the application context from ContextManager, not the activity.
            dataError.observe(this@SoundDetailActivity) { dataError ->
                if (dataError) {
                    Toast.makeText(
                        ContextManager.getInstance().getContext(),
                        R.string.connection_error_network,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }

            iconDrawable.observe(this@SoundDetailActivity) {
                _binding.ivSoundIcon.setImageDrawable(it)
            }

            // Loads into the same ivSoundIcon that iconDrawable sets, so whichever arrives last is
            // the image shown. The default background colour shows while loading and after a
            // failed load.
            previewUrl.observe(this@SoundDetailActivity) {
                Glide.with(this@SoundDetailActivity)
                    .load(it)
                    .placeholder(R.color.item_default_background)
                    .error(R.color.item_default_background)
                    .apply(RequestOptions().centerCrop())
                    .into(_binding.ivSoundIcon)
            }

            // Values outside 0..100 leave the bar and the text unchanged. For example, 42 sets the
            // bar to 42 and the text to "42%". 100 also shows the completion icon, which nothing
            // here hides again.
            progress.observe(this@SoundDetailActivity) { progress ->
                if (progress in 0..100) {
                    _binding.pbDownloadPercent.progress = progress
                    _binding.tvDownloadPercent.text = "$progress%"
                }
                if (progress == 100) {
                    _binding.ivDownloadComplete.visibility = View.VISIBLE
                }
            }

            // Only ever makes the play button visible; a false value leaves its visibility as it
            // is.
            soundPlayEnabled.observe(this@SoundDetailActivity) { enabled ->
                if (enabled) {
                    _binding.ivSoundPlay.visibility = View.VISIBLE
                }
            }

            // Chooses exactly one of download button, progress group or apply button. Any state
            // not listed leaves the views as they were.
            downloadState.observe(this@SoundDetailActivity) {
                when (it) {
                    DownloadState.UNDOWNLOAD -> {
                        _binding.tvApply.visibility = View.GONE
                        _binding.tvDownload.visibility = View.VISIBLE
                        setDownloadProgressVisible(false)
                    }

                    DownloadState.DOWNLOADING -> {
                        setDownloadProgressVisible(true)
                        _binding.tvApply.visibility = View.GONE
                        _binding.tvDownload.visibility = View.GONE
                    }

                    DownloadState.DOWNLOADED, DownloadState.READY -> {
                        _binding.tvApply.visibility = View.VISIBLE
                        _binding.tvDownload.visibility = View.GONE
                        setDownloadProgressVisible(false)
                    }

                    else -> {}
                }
            }

            // On exit, opens the keyboard try screen, reports an "apply" event with extras taken
            // from the intent, then closes this page.
            exitEvent.observe(this@SoundDetailActivity) { exit ->
                if (exit) {
                    startActivity(Intent(this@SoundDetailActivity, KeyboardSoundTryActivity::class.java))
                    intent?.let { intent ->
                        EventTracker.report("rs_detail_page", "apply", viewModel.getTrackExtra(intent))
                    }
                    finish()
                }
            }
        }

        // While an ad cover is shown the banner container is hidden, and it is shown again when
        // the cover goes. The binding?. calls do nothing if the binding is null.
        AdCoverManager.register(this, object : AdCoverManager.Callback {
            override fun onCoverShow() {
                binding?.adContainer?.let { ViewUtils.hide(it) }
            }

            override fun onCoverHide() {
                binding?.adContainer?.let { ViewUtils.show(it) }
            }
        })
        // This enabled callback takes over back presses, so back behaves like the close button.
        onBackPressedDispatcher.addCallback {
            ExitInterstitialAd.show(this@SoundDetailActivity)
            finish()
        }
    }

    override fun setupSystemBars() {
        PermissionRequester.request(this)
    }

    override fun loadSound() {
        // The sound is read under "key_sound". If it is null or there is no network, only the data
        // error is raised, but the ads and the "show" event below still run.
        val sound: Sound? = intent?.getParcelableCompat("key_sound", Sound::class.java)
        viewModel.sound = sound
        if (sound != null && NetworkUtils.isNetworkAvailable(ContextManager.getInstance().getContext())) {
            run {
                val themeManager = ThemeManager.Holder.INSTANCE
                val skinTheme = themeManager.currentTheme
                // The saved sound name defaults to "Sound Off". If no theme is set, or the theme
                // has no sound, a saved "Theme.Sound" is reset to "Sound Off" and the package to
                // "Default".
                viewModel.soundName = SoundPreferences.getSoundName("Sound Off")
                if (skinTheme?.hasSound() != true && "Theme.Sound" == viewModel.soundName) {
                    viewModel.soundName = "Sound Off"
                    SoundPreferences.setSoundPackage("Default")
                }
                val targetSound = viewModel.sound ?: return@run
                // Type 4 uses the current theme's sound icon or falls back to ic_icon. Type 5 uses
                // a remote preview and may download. Every other type resolves a drawable resource
                // by name.
                when (targetSound.type) {
                    4 -> {
                        viewModel.mutableIconDrawable.value = themeManager.currentTheme?.getSoundIcon()
                            ?: ContextCompat.getDrawable(ContextManager.getInstance().getContext(), R.drawable.ic_icon)
                    }

                    5 -> {
                        if (targetSound.preview.isNullOrBlank().not()) {
                            viewModel.mutablePreviewUrl.value = targetSound.preview
                        }
                        // A type 5 sound can be played only once SoundManager reports it as
                        // downloaded. Otherwise a DownloadTask saves it to SoundManager's path,
                        // with isDownloading true until the listener runs. A successful download
                        // calls refresh.
                        val soundPlayEnabled =
                            SoundManager.getInstance().isDownloaded(viewModel.sound)
                        viewModel.mutableSoundPlayEnabled.value = soundPlayEnabled
                        if (soundPlayEnabled.not()) {
                            val downloadSound = viewModel.sound
                            if (downloadSound != null && downloadSound.type == 5) {
                                downloadSound.isDownloading = true
                                DownloadTask().run {
                                    url = downloadSound.download_url
                                    savePath = SoundManager.getInstance().getDownloadPath(downloadSound)
                                    listener = { success: Boolean, _: Uri? ->
                                        downloadSound.isDownloading = false
                                        if (success) {
                                            viewModel.refresh()
                                        }
                                    }
                                    start()
                                }
                            }
                        }
                    }

                    else -> {
                        var bgResId = 0
                        val appContext = ContextManager.getInstance().getContext()
                        val targetSoundIcon = targetSound.icon
                        var remoteContext: Context = appContext
                        // Type 3 takes its preview from another installed package: it makes a
                        // package context and looks up "ic_preview" in that package's resources.
                        // If the package is missing, it falls back to the app context and bgResId
                        // stays 0.
                        if (targetSound.type == 3) {
                            try {
                                // has plugin
                                remoteContext =
                                    appContext.createPackageContext(
                                        targetSound.pkgName,
                                        Context.CONTEXT_IGNORE_SECURITY,
                                    )
                                try {
                                    bgResId = remoteContext.resources.getIdentifier("ic_preview", "drawable", targetSound.pkgName)
                                } catch (e: PackageManager.NameNotFoundException) {
                                    e.printStackTrace()
                                }
                            } catch (e: PackageManager.NameNotFoundException) {
                                remoteContext = appContext
                                e.printStackTrace()
                            }
                        } else {
                            // Type 2 turns play on. Its icon name is looked up among this app's
                            // own drawables.
                            if (targetSound.type == 2) {
                                viewModel.mutableSoundPlayEnabled.value = true
                            }
                            bgResId = appContext.resources.getIdentifier(targetSoundIcon, "drawable", appContext.packageName)
                        }
                        // getIdentifier returns 0 when nothing matches. The default image then
                        // comes from this app, so remoteContext is reset to match that id.
                        if (bgResId == 0) {
                            remoteContext = appContext
                            bgResId = R.drawable.sound_item_img
                        }
                        // If loading the drawable throws, for example with a bad id from a plugin
                        // package, the default item image from the app context is used.
                        try {
                            viewModel.mutableIconDrawable.value = ContextCompat.getDrawable(remoteContext, bgResId)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            viewModel.mutableIconDrawable.value = ContextCompat.getDrawable(appContext, R.drawable.sound_item_img)
                        }
                    }
                }
                // Runs after each branch, including after a type 5 download has only just started.
                viewModel.refresh()
            }
        } else {
            viewModel.mutableDataError.value = true
        }
        // The banner, the enter interstitial and the "show" event run whether or not the sound
        // could be loaded.
        DetailBannerAd.loadBanner(_binding.adContainer, this)
        EnterInterstitialAd.show(this)
        intent?.let { intent ->
            EventTracker.report("rs_detail_page", "show", viewModel.getTrackExtra(intent))
        }
    }

    override fun onResume() {
        super.onResume()
        // Preloads on every resume, so the exit ad used by close and back, and the detail ad, can
        // be ready when needed.
        ExitInterstitialAd.preload(this)
        DetailInterstitialAd.preload(this)
    }
}
