/*
 * Shows the detail page for the keyboard part of a theme pack and drives its unlock, download and
 * apply buttons from a shared KeyboardViewModel. Views and click handlers are wired in initViews,
 * and a local broadcast receiver feeds download progress and status into the view model.
 * initObservers turns the view model's detail state, download status codes, progress and tryout
 * events into UI changes, tracking calls and activity launches. The receiver is registered in
 * initViews and unregistered in onDestroy, and loadDetail runs only after the detail observer is
 * attached.
 */
package com.bralerix.ui.themes.group.keyboard

import action.ApplyClickListener
import action.DownloadClickListener
import action.PreviewRequestListener
import action.RetryListener
import action.UnlockClickListener
import adloaders.InterstitialAdLoader
import adloaders.RewardAdLoader
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.AppContextHolder
import base.BaseThemePackFragment
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.ikeyboard.theme.butterfly.anime.man.R
import com.kika.kikaguide.moduleBussiness.Lock
import com.bralerix.data.model.common.ViewState
import com.bralerix.data.model.pack.KeyboardDetail
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import common.ContextUtils
import databinding.FragmentThemePackKeyboardDetailBinding
import event.AppEvents
import model.ResType
import model.UnlockUtils
import nativeads.NativeAdLoader
import org.greenrobot.eventbus.EventBus
import theme.ThemePackManager
import track.PackApplyTracker
import track.TrackConstants
import utils.ClickUtils.ClickListenerImpl
import utils.IntentUtils
import viewmodel.ThemePackViewModel

class RalveTraKeyboardDetailFragment : BaseThemePackFragment<FragmentThemePackKeyboardDetailBinding>() {
    /**
     * Both view models are scoped to the host activity, so other fragments of the same activity
     * share this state, including currentResType and the auto-apply and batch-apply flags.
     */
    private val ralveTraViewModelLazy: Lazy<ThemePackViewModel> = activityViewModels()
    private val keyboardViewModelLazy: Lazy<KeyboardViewModel> = activityViewModels()
    private var downloadReceiver: DownloadPackThemeReceiver? = null
    /**
     * Fixed to KEYBOARD; its type is compared against currentResType and passed to the unlock,
     * apply and tracking calls.
     */
    private val resType: ResType = ResType.KEYBOARD

    private val keyboardViewModel get() = keyboardViewModelLazy.value
    private val ralveTraViewModel get() = ralveTraViewModelLazy.value

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentThemePackKeyboardDetailBinding {
        return FragmentThemePackKeyboardDetailBinding.inflate(inflater, null, false)
    }

    override fun initViews() {
        arguments?.let {
            IntentUtils.getSource(it)
            it.getString("key_request_theme")
        }

        // The receiver listens for two download actions, progress and status. The same instance is
        // later unregistered in onDestroy.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.kikatech.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED")
        intentFilter.addAction("com.kikatech.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED")
        if (downloadReceiver == null) {
            downloadReceiver = DownloadPackThemeReceiver()
        }
        downloadReceiver?.let {
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(it, intentFilter)
        }

        binding.btnUnlock.setOnClickListener(ClickListenerImpl(UnlockClickListener(this)))
        binding.btnDownload.setOnClickListener(ClickListenerImpl(DownloadClickListener(this)))
        binding.btnApply.setOnClickListener(ClickListenerImpl(ApplyClickListener(this)))
        binding.viewDetailStatus.setRetryListener(RetryListener(this))
    }

    override fun initObservers() {
        // Detail state 1 shows the loading view, and state 2 shows the content and loads the
        // preview image when previewImg is non-empty. Any other state hides loading and shows the
        // error view, whose retry button is wired in initViews.
        keyboardViewModel.detailState.observe(this, Observer { state ->
            when (state.state) {
                1 -> {
                    binding.viewDetailStatus.setLoadingVisible(true)
                }
                2 -> {
                    val data = state.data
                    binding.flContentLayout.isVisible = true
                    binding.viewDetailStatus.setLoadingVisible(false)
                    data?.let {
                        if (it.previewImg.isNotEmpty())
                            Glide.with(this)
                                .load(it.previewImg)
                                .placeholder(R.drawable.placeholder_theme_detail_preview)
                                .listener(PreviewRequestListener(this))
                                .into(binding.imgThemePreview)
                    }
                }
                else -> {
                    binding.viewDetailStatus.setLoadingVisible(false)
                    binding.viewDetailStatus.setErrorVisible(true)
                }
            }
        })
        // Called after the observer above is attached, so the ViewState(2, detail) that loadDetail
        // sets is rendered by that observer.
        loadDetail()

        // Each status code shows one action. 1 shows unlock, 3 shows download, 6 and unknown codes
        // show apply, and 4 shows the progress bar. Code 2 only reveals the progress bar with a
        // loading label, and code 5 only shows a snackbar; neither hides the buttons first.
        keyboardViewModel.downloadStatus.observe(this, Observer { status ->
            when (status) {
                1 -> {
                    hideActionViews()
                    binding.btnUnlock.isEnabled = true
                    binding.btnUnlock.isVisible = true
                }
                2 -> {
                    binding.progressBar.root.isVisible = true
                    binding.progressBar.tvProgress.text = getString(R.string.loading)
                }
                3 -> {
                    hideActionViews()
                    binding.btnDownload.isVisible = true
                    // With auto-apply on, reaching the download state continues the flow through
                    // ralveTraViewModel instead of waiting for a tap.
                    if (ralveTraViewModel.isAutoApply()) {
                        ralveTraViewModel.continueAutoApply()
                    }
                }
                4 -> {
                    hideActionViews()
                    binding.progressBar.tvProgress.text = getString(R.string.keyboards_downloading)
                    binding.progressBar.root.isVisible = true
                }
                5 -> {
                    Snackbar.make(binding.root, R.string.download_failed, Snackbar.LENGTH_SHORT).show()
                }
                6 -> {
                    hideActionViews()
                    binding.btnApply.isVisible = true
                    // With auto-apply on, reaching state 6 applies the keyboard at once.
                    if (ralveTraViewModel.isAutoApply()) {
                        keyboardViewModel.applyKeyboard()
                    }
                }
                else -> {
                    hideActionViews()
                    binding.btnApply.isVisible = true
                }
            }
            // This check reads mutableDownloadStatus, not the delivered status. Any non-null value
            // other than 1 or 2 marks the keyboard as unlocked; for example, a value of 6 calls
            // markResourceUnlocked(resType.type).
            val downloadState = keyboardViewModel.mutableDownloadStatus.value
            if (downloadState != null && downloadState != 1 && downloadState != 2) {
                ralveTraViewModel.markResourceUnlocked(resType.type)
            }
        })

        keyboardViewModel.downloadProgress.observe(this, Observer { percentage ->
            binding.progressBar.progressBar.progress = percentage
        })

        // The event is dropped when path or info is null, or when the fragment has no context.
        keyboardViewModel.tryoutEvent.observe(this, Observer { tryout ->
            val path = tryout.path ?: return@Observer
            if (tryout.info == null) return@Observer
            val context = this.context ?: return@Observer
            // In single apply, a tryout screen opens with a tracking spec. If ralveTraItem is
            // null, the spec is empty apart from the page name. In batch apply, the pack view
            // model is only told that the keyboard was applied.
            if (!ralveTraViewModel.isBatchApply) {
                val item = ralveTraViewModel.ralveTraItem
                val spec: TrackSpec
                if (item != null) {
                    spec = TrackSpec()
                    spec.putExtra("open_type", TrackConstants.OPEN_TYPE)
                    spec.setType("supertheme")
                    spec.putExtra("subtype", resType.type)
                    spec.setTitle(item.title ?: "")
                    spec.setKey(item.key ?: "")
                    spec.setUnlockList(UnlockUtils.getUnlockList(item.lock))
                } else {
                    spec = TrackSpec()
                }
                val pageIntent = activity?.intent
                spec.setPageName(if (pageIntent != null) IntentUtils.getPageName(pageIntent) else "")
                ContextUtils.startActivitySafely(
                    context,
                    TryoutKeyboardActivity.newIntent(
                        context, path, null,
                        if (pageIntent != null) IntentUtils.getPageName(pageIntent) else "", spec
                    )
                )
            } else {
                ralveTraViewModel.onResourceApplied(resType)
            }

            // Report the apply for the current pack item on the hosting activity's intent
            val intent = activity?.intent
            val packItem = keyboardViewModel.ralveTraItem
            if (packItem != null && intent != null) {
                val spec = PackApplyTracker.newSpec(keyboardViewModel.pageSource, packItem)
                // A pack item without a lock is tracked as Lock.VIDEO.
                val lock = packItem.lock ?: Lock.VIDEO
                UnlockUtils.putLock(spec, lock)
                PackApplyTracker.putPageName(intent, spec)
                // Unlocked items get extra unlock fields and go through reportUnlockedApply; the
                // rest use reportApply.
                if (keyboardViewModel.hasUnlocked) {
                    keyboardViewModel.addUnlockExtras(spec)
                    PackApplyTracker.reportUnlockedApply(intent, spec)
                } else {
                    PackApplyTracker.reportApply(intent, spec)
                }
            }
        })

        // When another resource type becomes current and the keyboard still needs unlocking, the
        // status is reset to 1, which the status observer renders as the unlock button.
        ralveTraViewModel.currentResType.observe(this, Observer<ResType> {
            if (it.type != resType.type && keyboardViewModel.needsUnlock()) {
                keyboardViewModel.mutableDownloadStatus.value = 1
            }
        })
    }

    /**
     * Unregisters the receiver registered in initViews, so broadcasts stop once the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        downloadReceiver?.let {
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(it)
        }
        super.onDestroy()
    }

    /**
     * Reward, interstitial and native ads are preloaded on every resume while an activity is
     * attached.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            RewardAdLoader.preloadAd(it)
            InterstitialAdLoader.preloadAd(it)
            NativeAdLoader.preloadAd(it)
        }
    }

    /**
     * Nothing happens when there is no pack item or when KeyboardDetail.from returns null, so the
     * detail state keeps its previous value. Otherwise the item and detail are stored before state
     * 2 is set and refreshStatus recomputes the download status.
     */
    private fun loadDetail() {
        val item = ralveTraViewModel.ralveTraItem
        if (item == null) return
        keyboardViewModel.apply {
            KeyboardDetail.from(item)?.let {
                ralveTraItem = item
                keyboardDetail = it
                mutableDetailState.value = ViewState(2, it)
                refreshStatus(it)
            }
        }
    }

    /**
     * Broadcasts are ignored once the fragment is detached, or before a keyboard detail exists.
     */
    inner class DownloadPackThemeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!isAdded) return
            keyboardViewModel.apply {
                val detail = keyboardDetail
                intent?.takeIf { detail != null }?.let {
                    val action = it.action
                    // Only broadcasts whose url extra equals getDownloadUrl() are handled.
                    // TextUtils.equals treats two nulls as equal.
                    if (TextUtils.equals(it.getStringExtra("url"), getDownloadUrl())) {
                        if (action == "com.kikatech.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED") {
                            // A progress broadcast without the extra writes -1 as the progress.
                            val progress = it.getIntExtra("progress", -1)
                            mutableDownloadProgress.value = progress
                        } else if (action == "com.kikatech.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED") {
                            val status = it.getIntExtra("status", -1)
                            val showTip = it.getBooleanExtra("show_tip", false)

                            // Status 1 notifies ThemePackManager and posts app event 46 on the
                            // default EventBus. Status 3 with show_tip sets status 5, which shows
                            // the failure snackbar. Every status broadcast then calls
                            // refreshStatus.
                            if (status == 1) {
                                ThemePackManager.Holder.instance.onPackThemeDownloaded()
                                AppEvents.post(46, null, EventBus.getDefault())
                            } else if (status == 3 && showTip) {
                                mutableDownloadStatus.value = 5
                            }
                            detail?.let { resInfo -> refreshStatus(resInfo) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used by most status branches to clear all actions before showing exactly one.
     */
    private fun hideActionViews() {
        binding.btnUnlock.visibility = View.GONE
        binding.btnDownload.visibility = View.GONE
        binding.btnApply.visibility = View.GONE
        binding.progressBar.root.visibility = View.GONE
    }
}
