/*
 * Shows a preview of a saved DIY keyboard theme, styled by which part types are unlocked, and
 * closes with an optional local broadcast. createBinding resolves the layout and bindListeners
 * wires the buttons, back press and view-model LiveData. loadSaveData reads the saved theme,
 * merges its unlocked codes into unlockedSet and styles the preview from them. onResume re-applies
 * the key style from the borderUnlocked flag that loadSaveData sets, then handles ads. Each
 * button, the back callback and the completion observer exit through finishWithBroadcast.
 */
package com.quaberia.diy.theme.complete

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBindings
import ac.AdHelper
import ac.AdResultCallback
import base.BindingActivity
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.quaberia.diy.theme.preview.KeyboardViewLayout
import com.bralerix.model.CustomTheme2
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.widget.RatioCardView
import dk.DiyPartSaveBinding
import dk.ProgressBarBinding
import hc.DiyPartSaveViewModel
import ip.ColorUtils
import mk.TrackHelper
import qk.SavedThemes
import rg.ActivityHelper
import tj.BannerAds
import tj.InterstitialAds
import tj.NativeAds
import tj.RecommendAds
import tj.RewardAds
import utils.hide
import utils.toast

class DiyPartSaveActivity : BindingActivity<DiyPartSaveBinding>() {
    /**
     * Filled from both the saved theme and unlockedLiveData, and repeated codes collapse because
     * it is a set. Only loadSaveData styles the preview from it, so codes added after that call do
     * not restyle the keyboard.
     */
    private val unlockedSet = HashSet<String>()
    /**
     * All four handled buttons finish with an update request; clicks from any other view id do
     * nothing.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnBack, R.id.ivBack -> {
                finishWithBroadcast(true)
            }

            R.id.btnSaveNow, R.id.btnAction -> {
                finishWithBroadcast(true)
            }
        }
    }
    val viewModel: DiyPartSaveViewModel by viewModels {
        ActivityHelper.provideViewModelFactory(this)
    }
    private var customTheme: CustomTheme2? = null

    private var completeTheme: DiyCompleteTheme? = null
    /**
     * Set only in loadSaveData, and only when a custom theme exists. It stays false until then, so
     * onResume applies the default button style.
     */
    private var borderUnlocked = false
    private val trackSpec = TrackSpec()
    override fun createBinding(): DiyPartSaveBinding {
        val view = layoutInflater.inflate(R.layout.activity_diy_part_save, null, false)
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
            ?: throw missingViewException(view, R.id.adContainer)
        val btnAction = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnAction)
            ?: throw missingViewException(view, R.id.btnAction)
        val btnBack = ViewBindings.findChildViewById<LinearLayout>(view, R.id.btnBack)
            ?: throw missingViewException(view, R.id.btnBack)
        val btnSaveNow = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.btnSaveNow)
            ?: throw missingViewException(view, R.id.btnSaveNow)
        ViewBindings.findChildViewById<RatioCardView>(view, R.id.cardKeyboard)
            ?: throw missingViewException(view, R.id.cardKeyboard)
        val flControl = ViewBindings.findChildViewById<FrameLayout>(view, R.id.flControl)
            ?: throw missingViewException(view, R.id.flControl)
        val ivBack = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivBack)
            ?: throw missingViewException(view, R.id.ivBack)
        val keyboardView = ViewBindings.findChildViewById<KeyboardViewLayout>(view, R.id.keyboardView)
            ?: throw missingViewException(view, R.id.keyboardView)
        val llBackGroup = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llBackGroup)
            ?: throw missingViewException(view, R.id.llBackGroup)
        val progressBar = ViewBindings.findChildViewById<View>(view, R.id.progressBar)
            ?: throw missingViewException(view, R.id.progressBar)
        val progressBinding = ProgressBarBinding.bind(progressBar)
        return DiyPartSaveBinding(
            view as ConstraintLayout,
            adContainer,
            btnAction,
            btnBack,
            btnSaveNow,
            flControl,
            ivBack,
            keyboardView,
            llBackGroup,
            progressBinding
        )
    }

    private fun missingViewException(view: View, id: Int): NullPointerException {
        val resourceName = view.resources.getResourceName(id)
        return NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun bindListeners() {
        binding!!.ivBack.setOnClickListener(clickListener)
        binding!!.btnBack.setOnClickListener(clickListener)
        binding!!.btnSaveNow.setOnClickListener(clickListener)
        binding!!.btnAction.setOnClickListener(clickListener)

        viewModel.progressLiveData.observe(this) { progress ->
            binding?.progressBar?.tvProgressText?.text = progress
        }
        // An error shows the error UI but leaves the activity open.
        viewModel.errorLiveData.observe(this) {
            showSaveError()
        }
        viewModel.unlockedLiveData.observe(this) { unlockedTypes ->
            unlockedSet.addAll(unlockedTypes)
        }
        // The value is not used here; finishWithBroadcast reads resultLiveData.value to decide
        // whether to broadcast.
        viewModel.resultLiveData.observe(this) { }
        viewModel.completeLiveData.observe(this) {
            finishWithBroadcast(true)
        }

        // Takes over back handling, so back always closes through finishWithBroadcast.
        onBackPressedDispatcher.addCallback {
            finishWithBroadcast(true)
        }
    }

    override fun loadSaveData() {
        // When nothing is stored, both themes stay null and the preview is left unstyled, but the
        // progress setup and the unlock report still run.
        completeTheme = SavedThemes.get("key_save_part", null, false)
        customTheme = completeTheme?.theme
        TrackHelper.attachTrack(trackSpec, completeTheme?.track)
        // Unlocked part types are stored as a comma-separated list of type codes.
        val unlockedList = completeTheme?.unlockedTypes?.split(",")?.toSet()
        if (!unlockedList.isNullOrEmpty()) {
            unlockedSet.addAll(unlockedList)
        }
        val progressBinding = binding!!.progressBar
        progressBinding.tvProgressText.text =
            getString(R.string.diy_save_theme_progress_text)
        progressBinding.root.hide()
        customTheme?.let { theme ->
            binding?.keyboardView?.apply {
                setType(1)
                // Each flag tests one type code in unlockedSet. borderUnlocked is kept as a field
                // because onResume uses it.
                val backgroundUnlocked = unlockedSet.contains("0")
                borderUnlocked = unlockedSet.contains("1")
                val fontUnlocked = unlockedSet.contains("3")
                val btnLetterUnLocked = unlockedSet.contains("4")
                val btnFnUnLocked = unlockedSet.contains("2")
                // When the background is unlocked, the adjusted image wins and the original is the
                // fallback; otherwise the default image is used. A null result is passed on
                // unchanged.
                val bgBitmap =
                    if (backgroundUnlocked) {
                        if (completeTheme?.adjustImageBitmap != null) completeTheme?.adjustImageBitmap else completeTheme?.imageBitmap
                    } else {
                        completeTheme?.defaultImageBitmap
                    }
                setKbBackground(bgBitmap)

                if (fontUnlocked) {
                    setKbTextColor(theme)
                    setKbTextFont(theme)
                } else {
                    // When the font is locked, texts and icons fall back to opaque white (alpha
                    // 255). Each icon is re-tinted from the resource that iconResIds maps to its
                    // view id.
                    val textColor = ColorUtils.withAlpha(255, Color.WHITE)
                    primaryTexts.forEach { it.setTextColor(textColor) }
                    secondaryTexts.forEach { it.setTextColor(textColor) }
                    icons.forEach { icon ->
                        val iconRes = iconResIds[icon.id]
                        icon.setImageBitmap(
                            ColorUtils.tintBitmap(
                                resources,
                                iconRes,
                                textColor
                            )
                        )
                    }
                    // An alpha of 102 out of 255 is 40% opacity, a dimmer white for the dim and
                    // tertiary texts.
                    val candidateTextColor = ColorUtils.withAlpha(102, Color.WHITE)
                    dimTexts.forEach { it.setTextColor(candidateTextColor) }
                    tertiaryTexts.forEach { it.setTextColor(candidateTextColor) }

                    applyDefaultStyle()
                }
            }
        }

        val unlockSpec = AdHelper.newTrackSpec()
        // The report carries unlock_list "ad" and cnt, which is AdHelper.adCount as decimal text,
        // together with the whole unlocked set.
        unlockSpec.putExtra("unlock_list", "ad").putExtra("cnt", AdHelper.adCount.toString())
        AdHelper.reportUnlock(unlockSpec, unlockedSet, AdResultCallback)
    }

    /**
     * After a failed save, the progress overlay and the action button are hidden and the back
     * group is shown, so the user can still leave.
     */
    fun showSaveError() {
        toast(R.string.error_custom_theme_save)
        binding?.let {
            it.progressBar.root.hide()
            it.btnAction.hide()
            it.llBackGroup.visibility = View.VISIBLE
        }
    }

    fun finishWithBroadcast(needUpdate: Boolean) {
        // Every call in this class passes true, so the broadcast depends only on whether the view
        // model has posted a result. LocalBroadcastManager delivers it only within this app's
        // process, and the activity finishes either way.
        if (needUpdate && viewModel.resultLiveData.value != null) {
            val intent = Intent("action_finish_diy_event")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the key style is re-applied each time the user returns.
        // With a null customTheme, the default-style call receives null.
        if (borderUnlocked) {
            val keyboardView = binding!!.keyboardView
            customTheme?.let { keyboardView.setKeyBorderStyle(it) }
        } else {
            binding!!.keyboardView.setDefaultButtonStyle(customTheme)
        }
        // On each resume the banner is re-attached to adContainer and the other ad formats are
        // preloaded.
        val bannerAd = BannerAds.loader
        bannerAd.attach(binding!!.adContainer, this)
        bannerAd.preload(this)
        InterstitialAds.loader.preload(this)
        RewardAds.loader.preload(this)
        NativeAds.loader.preload(this)
        RecommendAds.loader.preload(this)
    }

    companion object
}
