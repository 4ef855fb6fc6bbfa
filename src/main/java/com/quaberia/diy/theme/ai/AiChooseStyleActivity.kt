/*
 * Shows a two-column grid of styles for the image named by the "download_url" extra, together with
 * a preview image, a status page and an ad slot. inflateBinding builds the layout and checks it
 * view by view. initViews passes the URL to the shared StyleChooseViewModel, sets up the grid, the
 * click handlers and the ad load. observeViewModel ties the model's loading, error, style-list and
 * image LiveData to those views. Each style-list emission replaces the whole contents of
 * styleAdapter, which is the RecyclerView's adapter.
 */
package com.quaberia.diy.theme.ai

import report.AdHelper

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import base.BindingActivity

import action.ActionClickListener
import listener.RetryListener
import listener.StyleItemClickHandler

import adapter.StyleAdapter

import com.bumptech.glide.Glide
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.ai.data.DiyBgAiItem
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.weiget.StatusPageView

import databinding.StyleChooseBinding

import viewmodel.StyleChooseViewModel

import permission.PermissionRequester

import decoration.GridSpacingDecoration

import tracker.EventTracker
import tracker.TrackParams

import display.DisplayUtils

import ads.AdManager

import com.bumptech.glide.load.engine.DiskCacheStrategy

class AiChooseStyleActivity():BindingActivity<StyleChooseBinding>(){
    /**
     * viewModels() scopes the model to this activity, so its state outlives configuration changes
     * such as rotation.
     */
    private val viewModel: StyleChooseViewModel by viewModels()
    private val styleAdapter = StyleAdapter()
    override fun inflateBinding(): StyleChooseBinding {
        val view = layoutInflater.inflate(R.layout.activity_ai_style_choose, null, false)
        // missingId always holds the ID looked up last, so when a lookup fails the exception names
        // the first absent view in the order checked here.
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
        if (adContainer != null) {
            missingId = R.id.cardPic
            // cardPic, llTitle and rlContent are only checked for presence and are not passed into
            // the binding.
            if (ViewBindings.findChildViewById<CardView>(view, R.id.cardPic) != null) {
                missingId = R.id.groupContent
                val groupContent = ViewBindings.findChildViewById<Group>(view, R.id.groupContent)
                if (groupContent != null) {
                    missingId = R.id.ivBack
                    val ivBack = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivBack)
                    if (ivBack != null) {
                        missingId = R.id.ivPreview
                        val ivPreview = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivPreview)
                        if (ivPreview != null) {
                            missingId = R.id.llTitle
                            if (ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llTitle) != null) {
                                missingId = R.id.llToolbar
                                val llToolbar = ViewBindings.findChildViewById<FrameLayout>(view, R.id.llToolbar)
                                if (llToolbar != null) {
                                    missingId = R.id.rlContent
                                    if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlContent) != null) {
                                        missingId = R.id.rvStyle
                                        val rvStyle = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rvStyle)
                                        if (rvStyle != null) {
                                            missingId = R.id.statusView
                                            val statusView = ViewBindings.findChildViewById<StatusPageView>(view, R.id.statusView)
                                            if (statusView != null) {
                                                // The root is cast to ConstraintLayout, so a layout
                                                // with a different root type fails here with a
                                                // ClassCastException instead of the
                                                // NullPointerException below.
                                                return StyleChooseBinding(
                                                    view as ConstraintLayout, adContainer, groupContent, ivBack,
                                                    ivPreview, llToolbar, rvStyle, statusView
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the "package:type/entry" form, so the message gives the full
        // resource name of the missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    override fun observeViewModel(){
        viewModel.loading.observe(this){
            binding.statusView.setLoadingVisible(it)
        }
        viewModel.error.observe(this){
            binding.statusView.setErrorVisible(it)
        }
        viewModel.styles.observe(this){
            // The content group becomes visible only once a style list arrives, even if that list
            // is empty.
            binding.groupContent.visibility = View.VISIBLE
            // Clearing and then adding replaces the whole list, and notifyDataSetChanged redraws
            // every item because no diff is computed.
            styleAdapter.items.clear()
            styleAdapter.items.addAll(it)
            styleAdapter.notifyDataSetChanged()
        }
        viewModel.selectedStyle.observe(this){
        }
        // Memory and disk caching are both off, so every emission loads the URI from its source
        // again, and new content behind an unchanged URI still shows.
        viewModel.imageUri.observe(this){ uri ->
            Glide.with(binding.ivPreview)
                .load(uri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding.ivPreview)
        }
        // Requests the styles only after all the observers above are attached.
        viewModel.fetchStyles()
    }

    override fun initViews() {
        val downloadUrl = intent?.getStringExtra("download_url")
        // A missing or empty URL closes the screen, and the return stops the rest of setup, so the
        // view model never receives an empty URL.
        if (downloadUrl.isNullOrEmpty()) {
            finish()
            return
        }
        viewModel.downloadUrl = downloadUrl
        viewModel.fetchStyles()

        // The value is read at once, so the "show" event records whatever the LiveData holds at
        // this moment, which may be null.
        val selectedStyle: DiyBgAiItem? = viewModel.selectedStyle.value
        val spec: TrackSpec = AdHelper.newTrackSpec()
        spec.putExtra("status", AdHelper.statusOf(selectedStyle))
        EventTracker.track(1, "ai_style_choose", "show", TrackParams.of(spec))
        styleAdapter.itemClickHandler = StyleItemClickHandler(this)
        binding.rvStyle.apply {
            layoutManager = GridLayoutManager(this@AiChooseStyleActivity,2)
            setHasFixedSize(true)
            // Each item gets 5dp of horizontal spacing and 10dp at the bottom, converted to
            // pixels, and the same Rect is passed for all three decoration arguments.
            val space = DisplayUtils.dpToPx(5)
            val bottomSpace = DisplayUtils.dpToPx(10)
            val padding = Rect(space,0,space,bottomSpace)
            addItemDecoration(GridSpacingDecoration(padding, padding, padding))
            adapter = styleAdapter
        }
        binding.ivBack.setOnClickListener(ActionClickListener(this, 0))
        binding.statusView.setRetryListener(RetryListener(this))
        // The ad loads into adContainer with this activity as the second argument.
        AdManager.aiStyleAd.load(binding.adContainer,this)
    }

    override fun applyWindowInsets() {
        PermissionRequester.request(this)
    }

    companion object
}
