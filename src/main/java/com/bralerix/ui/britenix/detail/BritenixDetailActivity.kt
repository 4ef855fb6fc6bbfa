/*
 * Shows one resource's title and content list, chosen by the res_key and res_type extras, and
 * drives the unlock, download and apply buttons from the view model's status values. initViews
 * reads the intent and builds the list and click handlers; observeViewModel then attaches the
 * observers, starts the load and sets the once-a-day ad permit. onNewIntent swaps in the new
 * intent and reruns both in that order. resType selects the list layout, ad placement, preference
 * key, request code and setup type key. Applying opens the tryout keyboard screen, broadcasts a
 * close action and finishes.
 */
package com.bralerix.ui.britenix.detail

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import ads.AdPlacement
import ads.BannerAdsManager
import ads.CacheAd
import ads.FullscreenAd
import ads.NativeAd
import ads.PopupAd
import base.BindingActivity
import click.clicks
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bralerix.plugin.ad.AdCoverManager
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import databinding.ActivityKaomojiDetailBinding
import decoration.SpaceItemDecoration
import intentext.IntentTrackWriter
import java.util.Calendar
import britenix.DownloadController
import britenix.BritenixDetailViewModel
import britenix.BritenixItemWrapper
import britenix.BritenixListAdapter
import keyboard.KeyboardChecker
import prefs.Prefs
import setup.SetupBundles
import statusbar.StatusBarUtils
import tracking.IntentTracking
import util.DimenUtils
import utils.ViewUtils

class BritenixDetailActivity : BindingActivity<ActivityKaomojiDetailBinding>() {

    private val downloadController = DownloadController(this)
    private val viewModel: BritenixDetailViewModel by viewModels()
    private var resKey: String? = null
    /**
     * Stays 1 until initViews reads "res_type", which also falls back to 1 when the extra or the
     * intent is missing.
     */
    private var resType = 1
    private var adapter: BritenixListAdapter? = null

    override fun inflateBinding() = ActivityKaomojiDetailBinding.inflate(layoutInflater)

    override fun observeViewModel() {
        // A new intent runs this again: the observers and the cover callback are added only once.
        val observing = viewModel.loading.hasObservers()
        // hasObservers is read once before any observe call, so every observer in this method
        // shares that one decision. While loading, the content is hidden rather than removed, so
        // its layout keeps its space.
        if (!observing) viewModel.loading.observe(this) {
            binding.viewDetailStatus.setLoadingVisible(it)
            binding.flContentLayout.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }
        // An error keeps the content hidden until a later loading or item change makes it visible
        // again.
        if (!observing) viewModel.error.observe(this) {
            binding.flContentLayout.visibility = View.INVISIBLE
            binding.viewDetailStatus.setErrorVisible(it)
        }
        // A null item hides the content and clears the adapter. Otherwise each content entry is
        // wrapped before being submitted.
        if (!observing) viewModel.britenixItem.observe(this) {
            binding.flContentLayout.visibility = if (it == null) View.INVISIBLE else View.VISIBLE
            binding.tvResTitle.text = it?.title
            adapter?.submitList(it?.content?.map { content -> BritenixItemWrapper(content) })
        }
        // Keyboard setup takes precedence over the value. A nonzero value puts the controller in
        // state 0 and only reports "show". Zero puts it in state 1 and starts the unlock.
        if (!observing) viewModel.unlockAction.observe(this) {
            if (KeyboardChecker.needsSetup(this)) {
                val intent = SetupKeyboardActivity.newIntent(this, SetupBundles.create(getTypeKey(), "other"))
                startActivity(intent)
            } else if (it != 0) {
                downloadController.updateState(0)
                viewModel.reportUnlock("show")
            } else {
                downloadController.updateState(1)
                viewModel.unlock()
            }
        }
        if (!observing) viewModel.resStatus.observe(this) {
            // All four controls are hidden first, so at most one is visible afterwards: 1 shows
            // unlock, 2 shows progress, 3 shows apply, 4 shows download, and any other value shows
            // none.
            binding.btnApply.visibility = View.GONE
            binding.btnUnlock.visibility = View.GONE
            binding.btnDownload.visibility = View.GONE
            binding.progressBar.root.visibility = View.GONE
            when (it) {
                1 -> binding.btnUnlock.visibility = View.VISIBLE
                3 -> binding.btnApply.visibility = View.VISIBLE
                2 -> {
                    binding.progressBar.root.visibility = View.VISIBLE
                    downloadController.listener?.get()?.onStart()
                }
                4 -> binding.btnDownload.visibility = View.VISIBLE
                else -> {}
            }
        }
        if (!observing) viewModel.downloadProgress.observe(this) { progress ->
            binding.progressBar.progressDownload.progress = progress
            downloadController.listener?.get()?.onProgress(progress)
            // At 100 the listener gets onProgress(100) first and then onComplete.
            if (progress == 100) {
                downloadController.listener?.get()?.onComplete()
            }
        }
        if (!observing) viewModel.adPermit.observe(this) { permit ->
            if (permit) {
                val placement = when (resType) {
                    1 -> AdPlacement.Britenix
                    2 -> AdPlacement.TextArt
                    3 -> AdPlacement.Quote
                    else -> AdPlacement.Britenix
                }
                placement.show(this)
            }
            val placement = when (resType) {
                1 -> AdPlacement.Britenix
                2 -> AdPlacement.TextArt
                3 -> AdPlacement.Quote
                else -> AdPlacement.Britenix
            }
            placement.load(this)
        }
        // Runs on every call, including after a new intent. The observers are already attached, so
        // the new result reaches the views.
        viewModel.load(resKey, resType)
        // The ad is permitted at most once a day for each resource type
        val adKey = when (resType) {
            1 -> "ad_key_britenix"
            2 -> "ad_key_text_art"
            3 -> "ad_key_quote"
            else -> ""
        }
        // -1 means no day has been stored for this key yet.
        val savedDay = Prefs.getInt(adKey, -1)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // Example: saved day 40, today 41, placement available, so 41 is stored and the permit is
        // true. A second call on day 41 gives false. If the placement is unavailable, nothing is
        // stored, so the permit stays true on later calls that day.
        if (savedDay != today && (when (resType) {
                1 -> AdPlacement.Britenix
                2 -> AdPlacement.TextArt
                3 -> AdPlacement.Quote
                else -> AdPlacement.Britenix
            }).isAvailable()
        ) {
            Prefs.putInt(adKey, today)
        }
        viewModel.adPermitData.value = savedDay != today
        // While a cover is shown, the ad container is hidden, and it is restored on hide.
        // realBinding is null-checked because the callback can fire outside the binding's
        // lifetime.
        if (!observing) AdCoverManager.register(this, object : AdCoverManager.Callback {
            override fun onShow() {
                realBinding?.adContainer?.let { ViewUtils.hide(it) }
            }

            override fun onHide() {
                realBinding?.adContainer?.let { ViewUtils.show(it) }
            }
        })
    }

    /**
     * Reads the intent extras before the adapter is built, because the adapter and the layout
     * manager both depend on resType. Type 1 gets a three-column grid; every other type gets a
     * vertical list.
     */
    override fun initViews() {
        viewModel.attachTrackInfo("fullscreen", IntentTracking.readTrackInfo(intent))
        resKey = intent?.getStringExtra("res_key")
        resType = intent?.getIntExtra("res_type", 1) ?: 1
        adapter = BritenixListAdapter(resType)
        binding.rvResList.layoutManager = adapter?.let {
            if (it.type == 1) GridLayoutManager(this, 3) else LinearLayoutManager(this)
        }
        binding.rvResList.adapter = adapter
        val space = DimenUtils.dp2px(this, 4f)
        val spaceTop = Rect(0, space, 0, 0)
        val spaceBottom = Rect(0, space, 0, space)
        val spaceEnd = Rect(0, space, 0, 0)
        // initViews reruns on each new intent, so the decoration is added only when the list has
        // none, which keeps spacing from stacking.
        if (binding.rvResList.itemDecorationCount == 0) binding.rvResList.addItemDecoration(SpaceItemDecoration(spaceTop, spaceBottom, spaceEnd))
        binding.imgBack.setOnClickListener { onBackPressed() }
        // Unlock and download share downloadController.handleClick.
        binding.btnUnlock.clicks(500) {
            downloadController.handleClick()
        }
        binding.btnApply.clicks(500) {
            applyBritenix()
        }
        binding.btnDownload.clicks(500) {
            downloadController.handleClick()
        }
        binding.viewDetailStatus.setRetryListener {
            viewModel.load(resKey, resType)
        }
        binding.imgShare.setOnClickListener { onShare() }
    }

    /**
     * Without a keyboard setup, this only opens setup and returns. Otherwise it opens the tryout
     * screen with request code 16, 17 or 18 for types 1 to 3 (15 otherwise), the tracking info and
     * the item's group key, broadcasts the close action, and finishes.
     */
    fun applyBritenix() {
        if (KeyboardChecker.needsSetup(this)) {
            val intent = Intent(this, SetupKeyboardActivity::class.java).apply {
                putExtra("extra_bundle", SetupBundles.create(getTypeKey(), "other"))
            }
            startActivity(intent)
            return
        }
        viewModel.reportClick("apply")
        val requestCode = when (resType) {
            1 -> 16
            2 -> 17
            3 -> 18
            else -> 15
        }
        val intent = TryoutKeyboardActivity.newIntent(this, requestCode, "", null)
        IntentTrackWriter.putTrackInfo(intent, viewModel.trackInfo())
        intent.putExtra(
            "extra_britenix_group_key",
            viewModel.britenixItem.value?.kbGroupKey
        )
        startActivity(intent)
        val closeIntent = Intent("action_close_download_activity")
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(closeIntent)
        finish()
    }

    companion object {
        const val ZERO_INDEX = 0
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the banner is shown again each time the screen returns to the
        // foreground.
        BannerAdsManager.Detail.showIn(binding.adContainer, this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        PopupAd.Detail.load(this)
        CacheAd.Detail.load(this)
        FullscreenAd.Detail.load(this)
        NativeAd.Detail.load(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The popup is shown after super.onDestroy, as this screen goes away.
        PopupAd.Detail.show(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come before initViews, which reads the extras through intent.
        setIntent(intent)
        initViews()
        observeViewModel()
    }

    override fun setupStatusBar() {
        StatusBarUtils.setTranslucent(this)
    }

    private fun onShare() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // Shares only the title text that is currently shown, through the system chooser.
        intent.putExtra(Intent.EXTRA_TEXT, binding.tvResTitle.text)
        startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Supplies the type string for setup bundles. "0" is used for any resType outside 1 to 3.
     */
    fun getTypeKey(): String {
        return when (resType) {
            1 -> "britenix"
            2 -> "textart"
            3 -> "quote"
            else -> "0"
        }
    }
}
