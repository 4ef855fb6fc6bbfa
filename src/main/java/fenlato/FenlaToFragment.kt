/*
 * Previews a keyboard theme that is being customised and hosts the panels that edit it.
 * createBinding checks each required view and builds a DiyPreviewBinding. setupObservers and
 * setupListeners then reach that binding through requireBinding, so both need it to exist first.
 * LiveData emissions from the activity-scoped DiyViewModel redraw the KeyboardViewLayout preview,
 * and the panels receive listener objects built with this fragment. viewModel.groupSelected
 * decides which editor panel updateLayoutVisibility shows, and AdCoverManager hides or shows the
 * ad container through a callback.
 */
package fenlato

import action.ActionClickListener
import action.ActionRunnable
import adslots.AdSlots
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.preview.KeyboardViewLayout
import com.quaberia.diy.theme.preview.layout.DiyBgBlurLayout
import com.quaberia.diy.theme.preview.layout.DiyButtonAlphaLayout
import com.quaberia.diy.theme.preview.layout.DiyFontAlphaLayout
import com.quaberia.diy.theme.preview.layout.DiyFontColorLayout
import com.quaberia.diy.theme.preview.layout.DiySoundLayout
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.ad.AdCoverManager
import databinding.DiyPreviewBinding
import factory.ViewModelFactory
import fragment.BaseThemePackFragment
import resumeads.ResumeAd
import utils.ViewUtils
import viewmodel.DiyViewModel

class FenlaToFragment : BaseThemePackFragment() {
    /**
     * Scoped to the host activity, so other fragments in the same activity that ask for
     * DiyViewModel get this same instance and its previewTheme.
     */
    private val viewModel by activityViewModels<DiyViewModel> { ViewModelFactory.create(this) }

    /**
     * One DiyClickListener is attached to flKbControl, flKbControl2 and diyFontAlphaLayout in
     * setupObservers, so all three share a single click handler.
     */
    private val groupClickListener = DiyClickListener

    companion object

    /**
     * Throws NullPointerException when binding is null and ClassCastException when it holds
     * another binding type, so call it only after createBinding has supplied a DiyPreviewBinding.
     */
    private fun requireBinding(): DiyPreviewBinding = binding!! as DiyPreviewBinding

    /**
     * Adds nothing beyond the superclass call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates without attaching to container, then checks required children in a fixed order:
     * adContainer, diyAlphaLayout, diyBlurLayout, diyFontAlphaLayout, diyFontLayout,
     * diySoundLayout, flKbControl, flKbControl2, ivClose, ivPreview, kbLayout, llAction, llNext.
     * missingId is set before every lookup. If diyFontLayout is absent while the earlier views
     * exist, the nesting falls through with missingId equal to R.id.diyFontLayout. ivClose and
     * llAction must exist but are not passed to the binding.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_diy_preview, container, false)
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, missingId)
        if (adContainer != null) {
            missingId = R.id.diyAlphaLayout
            val diyAlphaLayout = ViewBindings.findChildViewById<DiyButtonAlphaLayout>(view, missingId)
            if (diyAlphaLayout != null) {
                missingId = R.id.diyBlurLayout
                val diyBlurLayout = ViewBindings.findChildViewById<DiyBgBlurLayout>(view, missingId)
                if (diyBlurLayout != null) {
                    missingId = R.id.diyFontAlphaLayout
                    val diyFontAlphaLayout = ViewBindings.findChildViewById<DiyFontAlphaLayout>(view, missingId)
                    if (diyFontAlphaLayout != null) {
                        missingId = R.id.diyFontLayout
                        val diyFontLayout = ViewBindings.findChildViewById<DiyFontColorLayout>(view, missingId)
                        if (diyFontLayout != null) {
                            missingId = R.id.diySoundLayout
                            val diySoundLayout = ViewBindings.findChildViewById<DiySoundLayout>(view, missingId)
                            if (diySoundLayout != null) {
                                missingId = R.id.flKbControl
                                val flKbControl = ViewBindings.findChildViewById<FrameLayout>(view, missingId)
                                if (flKbControl != null) {
                                    missingId = R.id.flKbControl2
                                    val flKbControl2 = ViewBindings.findChildViewById<FrameLayout>(view, missingId)
                                    if (flKbControl2 != null) {
                                        missingId = R.id.ivClose
                                        if (ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) != null) {
                                            missingId = R.id.ivPreview
                                            val ivPreview = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId)
                                            if (ivPreview != null) {
                                                missingId = R.id.kbLayout
                                                val kbLayout = ViewBindings.findChildViewById<KeyboardViewLayout>(view, missingId)
                                                if (kbLayout != null) {
                                                    missingId = R.id.llAction
                                                    if (ViewBindings.findChildViewById<LinearLayoutCompat>(view, missingId) != null) {
                                                        missingId = R.id.llNext
                                                        val llNext = ViewBindings.findChildViewById<LinearLayoutCompat>(view, missingId)
                                                        if (llNext != null) {
                                                            // The root must be a ConstraintLayout; any other
                                                            // root type throws ClassCastException here rather
                                                            // than the missing-view error.
                                                            return DiyPreviewBinding(
                                                                view as ConstraintLayout, adContainer, diyAlphaLayout,
                                                                diyBlurLayout, diyFontAlphaLayout, diyFontLayout,
                                                                diySoundLayout, flKbControl, flKbControl2, ivPreview,
                                                                kbLayout, llNext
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
                }
            }
        }
        // missingId still holds the last ID looked up, so the message names the first required view
        // that was not found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupObservers() {
        // Read once. The checkKeyBorder observer keeps using this captured object, while the other
        // observers read viewModel.previewTheme again on each emission.
        val previewTheme = viewModel.previewTheme

        // Applies the theme's current effect directly, separately from the effectSelected observer
        // below.
        requireBinding().kbLayout.setCurrentButtonEffect(previewTheme.buttonEffect)

        requireBinding().ivPreview.setOnClickListener(ActionClickListener(this, 4))
        requireBinding().llNext.setOnClickListener(ActionClickListener(this, 9))

        arrayOf(requireBinding().flKbControl, requireBinding().flKbControl2, requireBinding().diyFontAlphaLayout).forEach {
            it.setOnClickListener(groupClickListener)
        }

        // Each observer is bound to viewLifecycleOwner, so updates stop once the fragment's view
        // is destroyed. Only this observer uses the emitted value; the others treat an emission as
        // a signal and read the theme.
        viewModel.kbBackground.observe(viewLifecycleOwner) {
            requireBinding().kbLayout.setKbBackground(it)
        }

        viewModel.checkKeyBorder.observe(viewLifecycleOwner) {
            requireBinding().kbLayout.setKeyBorderStyle(previewTheme)
            requireBinding().diyAlphaLayout.setAlphaValue(previewTheme.keyBorderOpacity)
        }

        // Colour and alpha changes both end in setKbTextColor with the whole theme, so this
        // observer and the next one do the same work.
        viewModel.checkKeyTextColor.observe(viewLifecycleOwner) {
            requireBinding().kbLayout.setKbTextColor(viewModel.previewTheme)
        }

        viewModel.checkKeyTextAlpha.observe(viewLifecycleOwner) {
            requireBinding().kbLayout.setKbTextColor(viewModel.previewTheme)
        }

        viewModel.checkKeyboardBorderEnable.observe(viewLifecycleOwner) {
            requireBinding().kbLayout.setKeyBorderStyle(viewModel.previewTheme)
        }

        viewModel.checkKeyboardTextFont.observe(viewLifecycleOwner) {
            requireBinding().kbLayout.setKbTextFont(viewModel.previewTheme)
        }

        // The effect is taken from previewTheme, not from the emitted value, and is stored on the
        // layout before the code decides whether to replay it.
        viewModel.effectSelected.observe(viewLifecycleOwner) {
            val buttonEffect = viewModel.previewTheme.buttonEffect
            val keyboardLayout = requireBinding().kbLayout
            keyboardLayout.buttonEffect = buttonEffect
            // restart the effect preview unless the selected effect has type 0
            if (!(buttonEffect != null && buttonEffect.type == 0)) {
                // The check reads the visibility of keyboardLayout.binding.root, but the
                // assignment sets the visibility of keyboardLayout itself.
                if (keyboardLayout.binding.root.visibility != View.VISIBLE) {
                    keyboardLayout.visibility = View.VISIBLE
                }
                // The restart puts effectStep back to 0 and clears every queued callback and
                // message on effectHandler, so an earlier run cannot continue alongside the new
                // one. It then queues a message with what 0 to arrive after 200 ms.
                keyboardLayout.effectStep = 0
                keyboardLayout.effectHandler.removeCallbacksAndMessages(null)
                keyboardLayout.effectHandler.sendEmptyMessageDelayed(0, 200L)
            }
        }

        // Arranges the panels for the current groupSelected once the observers are in place.
        updateLayoutVisibility()
    }

    override fun setupListeners() {
        val previewTheme = viewModel.previewTheme

        requireBinding().diyBlurLayout.apply {
            // The listener is assigned first; then the panel is loaded with the theme's blur value
            // and refreshed.
            blurListener = BlurListener(this@FenlaToFragment)
            setBlur(previewTheme.blur)
            refreshBlur(false)
        }

        requireBinding().diyAlphaLayout.apply {
            // This overload also registers the listener; updateLayoutVisibility later calls the
            // one-argument form, which resets only the value.
            setAlphaValue(previewTheme.keyBorderOpacity, KeyBorderListener(this@FenlaToFragment))
        }

        // diyFontLayout is seeded with the text colour and diyFontAlphaLayout with the text alpha,
        // each with its own listener.
        requireBinding().diyFontLayout.setAlphaValue(previewTheme.textColor, TextColorListener(this@FenlaToFragment))

        requireBinding().diyFontAlphaLayout.setAlphaValue(previewTheme.textAlpha, TextAlphaListener(this@FenlaToFragment))

        // These callbacks use a nullable cast and safe calls instead of requireBinding, so they do
        // nothing when binding is null rather than throwing.
        AdCoverManager.registerAdCover(this, object : AdCoverManager.Callback {

            override fun hideAd() {
                (binding as DiyPreviewBinding?)?.adContainer?.let { ViewUtils.hide(it) }
            }

            override fun showAd() {
                (binding as DiyPreviewBinding?)?.adContainer?.let { ViewUtils.show(it) }
            }
        })
    }

    /**
     * Asks AdSlots.previewAd to show in adContainer on every call. After switching panels, it
     * re-seeds blur, key-border opacity and border style from previewTheme. Every step goes
     * through requireBinding, so the view must exist.
     */
    fun updateLayoutVisibility() {
        AdSlots.previewAd.show(requireBinding().adContainer, requireActivity())
        // Each branch shows one panel and hides the others. Group 3 also shows flKbControl2. Group 4
        // hides every panel. Any other value, including 0, takes the blur branch.
        when (viewModel.groupSelected) {
            1 -> {
                ViewUtils.show(requireBinding().diyAlphaLayout)
                ViewUtils.hide(requireBinding().diyBlurLayout)
                ViewUtils.hide(requireBinding().diyFontLayout)
                ViewUtils.hide(requireBinding().diySoundLayout)
                ViewUtils.hide(requireBinding().flKbControl2)
            }
            2 -> {
                ViewUtils.show(requireBinding().diySoundLayout)
                ViewUtils.hide(requireBinding().diyBlurLayout)
                ViewUtils.hide(requireBinding().diyAlphaLayout)
                ViewUtils.hide(requireBinding().diyFontLayout)
                ViewUtils.hide(requireBinding().flKbControl2)
            }
            // For example, groupSelected 3 leaves diyFontLayout and flKbControl2 visible and hides
            // diyBlurLayout, diyAlphaLayout and diySoundLayout. No branch touches
            // diyFontAlphaLayout.
            3 -> {
                ViewUtils.show(requireBinding().diyFontLayout)
                ViewUtils.show(requireBinding().flKbControl2)
                ViewUtils.hide(requireBinding().diyBlurLayout)
                ViewUtils.hide(requireBinding().diyAlphaLayout)
                ViewUtils.hide(requireBinding().diySoundLayout)
            }
            // No branch changes flKbControl or kbLayout, so they keep whatever visibility they
            // already had.
            4 -> {
                ViewUtils.hide(requireBinding().diyBlurLayout)
                ViewUtils.hide(requireBinding().diyAlphaLayout)
                ViewUtils.hide(requireBinding().diyFontLayout)
                ViewUtils.hide(requireBinding().diySoundLayout)
                ViewUtils.hide(requireBinding().flKbControl2)
            }
            else -> {
                ViewUtils.show(requireBinding().diyBlurLayout)
                ViewUtils.hide(requireBinding().diyAlphaLayout)
                ViewUtils.hide(requireBinding().diyFontLayout)
                ViewUtils.hide(requireBinding().diySoundLayout)
                ViewUtils.hide(requireBinding().flKbControl2)
            }
        }

        // Runs after the branch for every group, including 4, where all panels are hidden.
        val previewTheme = viewModel.previewTheme
        requireBinding().diyBlurLayout.setBlur(previewTheme.blur)
        requireBinding().diyAlphaLayout.setAlphaValue(previewTheme.keyBorderOpacity)
        requireBinding().kbLayout.setKeyBorderStyle(viewModel.previewTheme)
    }

    override fun onResume() {
        super.onResume()
        // The resume ad is loaded first. ActionRunnable is then posted to kbLayout's message queue
        // instead of running inline, and it is skipped if binding is already null.
        ResumeAd.instance.load(requireActivity())
        (binding as DiyPreviewBinding?)?.kbLayout?.post(ActionRunnable(this, 24))
    }

    /**
     * Like onPause, onStart and onStop below, only the superclass call runs here.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}
