/*
 * Builds a header card for AI background progress by inflating its layout into this FrameLayout
 * and resolving the children into a binding once, during construction. The binding is complete
 * before any caller can use the view. A missing child id or a root that is not a CardView makes
 * construction throw instead of leaving a partial binding.
 */
package com.quaberia.diy.theme.ai.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.ikeyboard.theme.butterfly.anime.man.R
import dk.ItemDiyBgAiProgressHeaderBinding

class BgAiProgressHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Assigned once in init, so it is non-null for the view's whole life; callers reach the
     * header's children through it.
     */
    val binding: ItemDiyBgAiProgressHeaderBinding

    /**
     * Set to true only in onFinishInflate, which runs when this view is inflated from XML, so it
     * stays false for instances created in code.
     */
    var inflated = false

    init {
        // With attachToRoot false, inflate returns the layout's own root, which the binding needs;
        // addView then makes it this FrameLayout's only child.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_diy_bg_ai_progress_header, this, false)
        addView(view)
        binding = bindHeader(view)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflated = true
    }

    // Looks up every required child of the header layout and fails with the missing id's name.
    private fun bindHeader(view: View): ItemDiyBgAiProgressHeaderBinding {
        val bgContentCover = ViewBindings.findChildViewById<View>(view, R.id.bgContentCover)
            ?: throw missingViewException(view, R.id.bgContentCover)
        // The card is only checked for presence and is not kept in the binding.
        ViewBindings.findChildViewById<CardView>(view, R.id.cardContent)
            ?: throw missingViewException(view, R.id.cardContent)
        val ivContent = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivContent)
            ?: throw missingViewException(view, R.id.ivContent)
        val ivFailed = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivFailed)
            ?: throw missingViewException(view, R.id.ivFailed)
        val loadingGeneral = ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.loadingGeneral)
            ?: throw missingViewException(view, R.id.loadingGeneral)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar)
            ?: throw missingViewException(view, R.id.progressBar)
        val tvCheckNow = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvCheckNow)
            ?: throw missingViewException(view, R.id.tvCheckNow)
        val tvProgressText = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvProgressText)
            ?: throw missingViewException(view, R.id.tvProgressText)
        val tvState = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvState)
            ?: throw missingViewException(view, R.id.tvState)
        // The layout's root must be a CardView, or this cast throws ClassCastException.
        return ItemDiyBgAiProgressHeaderBinding(
            view as CardView,
            bgContentCover,
            ivContent,
            ivFailed,
            loadingGeneral,
            progressBar,
            tvCheckNow,
            tvProgressText,
            tvState
        )
    }

    private fun missingViewException(view: View, id: Int): NullPointerException {
        // getResourceName returns the full package:type/entry name, so the message names the exact
        // missing id.
        val resourceName = view.resources.getResourceName(id)
        return NullPointerException("Missing required view with ID: $resourceName")
    }
}
