/*
 * Shows a theme pack's unlock panel: a three-column grid with one card each for the keyboard,
 * wallpaper and cool font, plus the unlock, apply and dismiss controls. The three content view
 * models' unlock states drive updateUnlockList, which builds the adapter's items once and then
 * updates them in place. The pack view model's apply and download state drive the apply button and
 * its progress bar. The panel slides in through refreshStateViews and out through
 * slideOutUnlockPanel; both move panelLayout on translationY by the same distance, and the host
 * activity is told when the slide-out ends.
 */
package ralvetra.unlock

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.butterfly.anime.man.R
import com.bralerix.data.model.pack.RalveTraUnlockCoolFont
import com.bralerix.data.model.pack.RalveTraUnlockItem
import com.bralerix.data.model.pack.RalveTraUnlockKeyboard
import com.bralerix.data.model.pack.RalveTraUnlockWallpaper
import com.bralerix.data.model.pack.toCoolFontResource
import com.bralerix.ui.themes.group.keyboard.KeyboardViewModel
import utils.ViewUtils
import wallpaper.theme.WallpaperViewModel
import coolfont.CoolFontViewModel
import ralvetra.RalveTraUnlockListener
import ralvetra.RalveTraViewModel
import databinding.FragmentThemepackUnlockBinding
import display.DisplayUtils
import base.BaseThemePackFragment
import utils.ViewClickUtils

class RalveTraUnlockFragment :
    BaseThemePackFragment<FragmentThemepackUnlockBinding>() {

    /**
     * activityViewModels returns the activity-scoped instances, so this fragment reads the same
     * pack, wallpaper, keyboard and cool font state as other fragments in the same activity.
     */
    private val packViewModel by activityViewModels<RalveTraViewModel>()

    private val wallpaperViewModel by activityViewModels<WallpaperViewModel>()

    private val keyboardViewModel by activityViewModels<KeyboardViewModel>()

    private val coolFontViewModel by activityViewModels<CoolFontViewModel>()

    /**
     * Offset the panel starts from when sliding in and ends at when sliding out; it is taken in
     * pixels from 255 dp once, when the fragment is built.
     */
    private val translationDistance = DisplayUtils.dpToPx(255).toFloat()
    private val animationDuration = 300L

    /**
     * The adapter belongs to the fragment rather than the view, so its items survive a view
     * rebuild and later calls take the update-in-place branch of updateUnlockList.
     */
    private val unlockAdapter = RalveTraUnlockAdapter()

    /**
     * Both animators stay null until first needed and are reset to null in onDestroyView, so each
     * view builds its own pair bound to its own panelLayout.
     */
    private var applyAnimator: AnimatorSet? = null
    private var unlockAnimator: AnimatorSet? = null

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentThemepackUnlockBinding {
        return FragmentThemepackUnlockBinding.inflate(inflater, container, false)
    }

    override fun observeViewModels() {
        // The observed value is ignored; any unlock state change re-reads all three view models
        // through updateUnlockList.
        keyboardViewModel.unlockState.observe(viewLifecycleOwner, {
            updateUnlockList()
        })

        wallpaperViewModel.unlockState.observe(viewLifecycleOwner, {
            updateUnlockList()
        })

        coolFontViewModel.unlockState.observe(viewLifecycleOwner, {
            updateUnlockList()
        })

        packViewModel.applyVisible.observe(viewLifecycleOwner) {
            // When the apply action is no longer visible, the apply label returns and the progress
            // bar is hidden and reset to 0 so the next download starts empty.
            if (!it) {
                ViewUtils.show(binding.tvApply)
                ViewUtils.hide(binding.applyProgressBar.root)
                binding.applyProgressBar.progressDownload.progress = 0
            }
        }

        packViewModel.downloadProgress.observe(viewLifecycleOwner) {
            binding.applyProgressBar.progressDownload.progress = it
        }
    }

    override fun initViews() {
        binding.rvPack.layoutManager = GridLayoutManager(binding.rvPack.context, 3, RecyclerView.VERTICAL, false)
        unlockAdapter.onItemClickListener = UnlockItemSelectListener(this)
        binding.rvPack.adapter = unlockAdapter

        ViewClickUtils.setOnSafeClick(binding.viewDismiss, DismissClickListener(this))
        ViewClickUtils.setOnSafeClick(binding.viewDismissFinish, DismissFinishClickListener(this))

        ViewClickUtils.setOnSafeClick(binding.flUnlock, UnlockClickListener(this))
        ViewClickUtils.setOnSafeClick(binding.tvFindMore, FindMoreClickListener(this))
        ViewClickUtils.setOnSafeClick(binding.tvApply, ApplyClickListener(this))
        ViewClickUtils.setOnSafeClick(binding.ivArrowDown, ArrowDownClickListener(this))
        ViewClickUtils.setOnSafeClick(binding.ivArrowDownFinish, ArrowDownFinishClickListener(this))

        refreshStateViews(true)
    }

    /**
     * Starts nothing while either slide is running or when there is no view, so a slide-out cannot
     * interrupt a slide-in or run twice.
     */
    fun slideOutUnlockPanel() {
        if (unlockAnimator?.isRunning == true) return

        if (applyAnimator?.isRunning == true) return

        if (bindingOrNull == null) return

        applyAnimator?.cancel()
        binding.panelLayout.clearAnimation()

        // The set and its listener are created once for each view and reused, so onPanelSlidOut is
        // registered a single time.
        if (unlockAnimator == null) {
            unlockAnimator = AnimatorSet()
            // This moves panelLayout down, the view that the slide-in below brings back.
            val animator = ObjectAnimator.ofFloat(
                binding.panelLayout, "translationY", 0f, translationDistance
            )
            animator.duration = animationDuration
            unlockAnimator?.apply {
                play(animator)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // Animator.cancel on a running set also calls onAnimationEnd, so a slide-out
                    // cancelled by refreshStateViews or onDestroyView still reaches
                    // onPanelSlidOut; an activity that does not implement the listener gets no
                    // call.
                    override fun onAnimationEnd(animation: Animator) {
                        (activity as? RalveTraUnlockListener)?.onPanelSlidOut()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }
        }
        unlockAnimator?.start()
    }

    /**
     * Returns false when there is no view, because the null binding makes the comparison fail.
     */
    fun isUnlockGroupVisible(): Boolean {
        return bindingOrNull?.unlockGroup?.visibility == View.VISIBLE
    }

    /**
     * Uses binding directly, so it must be called only while the view exists. A current pack shows
     * the lock group and refreshes the list; no pack shows the unlock group instead.
     */
    fun refreshStateViews(animate: Boolean) {
        val pack = packViewModel.currentPack()
        if (pack != null) {
            ViewUtils.hide(binding.unlockGroup)
            ViewUtils.show(binding.lockGroup)
            updateUnlockList()
        } else {
            ViewUtils.hide(binding.lockGroup)
            ViewUtils.show(binding.unlockGroup)
        }

        // A slide-in already running is left alone; otherwise any slide-out is cancelled and the
        // panel is moved from translationDistance back to 0.
        if (animate && applyAnimator?.isRunning != true) {
            applyAnimator?.cancel()
            unlockAnimator?.cancel()
            binding.panelLayout.clearAnimation()
            if (applyAnimator == null) {
                applyAnimator = AnimatorSet()
                val animator = ObjectAnimator.ofFloat(
                    binding.panelLayout, "translationY", translationDistance, 0f
                )
                animator.duration = animationDuration
                applyAnimator?.play(animator)
            }
            applyAnimator?.start()
        }
    }

    /**
     * The notify call redraws every card, because each item can change on every call.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateUnlockList() {
        if (bindingOrNull == null) return
        if (activity == null) return
        val selectType = packViewModel.selectedType
        // For example, unlockStates with types wallpaper then keyboard gives the wallpaper card at
        // position 0 and the keyboard card at 1. Unknown types are skipped, so if none match, the
        // list stays empty and the next call builds it again.
        if (unlockAdapter.items.isNullOrEmpty()) {
            // First fill: build the items from the pack's unlock states
            val list = ArrayList<RalveTraUnlockItem>()
            packViewModel.unlockStates.forEach {
                when (it.type) {
                    "keyboard" -> {
                        val item = RalveTraUnlockKeyboard(
                            keyboardViewModel.keyboardIndex.value,
                            keyboardViewModel.detail.value?.data
                        )
                        // Only the card whose type equals selectedType is marked selected; with
                        // selectedType "wallpaper", the keyboard and font cards are cleared.
                        item.select = selectType == item.type
                        list.add(item)
                    }
                    "wallpaper" -> {
                        val item = RalveTraUnlockWallpaper(
                            wallpaperViewModel.wallpaperState.value,
                            wallpaperViewModel.wallpaper.value
                        )
                        item.select = selectType == item.type
                        list.add(item)
                    }
                    "cool_font" -> {
                        val item = RalveTraUnlockCoolFont(
                            coolFontViewModel.coolFontState.value,
                            coolFontViewModel.coolFontResource
                        )
                        item.select = selectType == item.type
                        // Without a font resource from the cool font view model, the card falls
                        // back to the pack's own font content.
                        if (item.coolFontResource == null) {
                            item.coolFontResource = packViewModel.ralveTra?.fontContent?.toCoolFontResource()
                        }
                        list.add(item)
                    }
                }
            }
            unlockAdapter.items.clear()
            unlockAdapter.items.addAll(list)
            unlockAdapter.notifyDataSetChanged()
        } else {
            // Items are updated in place rather than rebuilt, so the order set on the first fill
            // is kept.
            unlockAdapter.items.forEach {
                when (it) {
                    is RalveTraUnlockKeyboard -> {
                        if (it.unlockState != keyboardViewModel.unlockState.value) {
                            // A null view model state is stored as 1, because the item's
                            // unlockState takes no null.
                            it.unlockState = keyboardViewModel.unlockState.value ?: 1
                        }
                        it.select = selectType == it.type
                        // The theme is replaced on every refresh, even with null when the detail
                        // state has no data.
                        it.theme = keyboardViewModel.detailState.value?.data
                    }
                    is RalveTraUnlockWallpaper -> {
                        if (it.unlockState != wallpaperViewModel.unlockState.value) {
                            it.unlockState = wallpaperViewModel.unlockState.value ?: 1
                        }
                        it.select = selectType == it.type
                        it.list = wallpaperViewModel.wallpaperList.value
                    }
                    is RalveTraUnlockCoolFont -> {
                        if (it.unlockState != coolFontViewModel.unlockState.value) {
                            it.unlockState = coolFontViewModel.unlockState.value ?: 1
                        }
                        it.select = selectType == it.type
                        // The same fallback as on the first fill: view model resource first, then
                        // the pack's font content.
                        it.coolFontResource = coolFontViewModel.coolFontResource
                            ?: packViewModel.ralveTra?.fontContent?.toCoolFontResource()
                    }
                }
            }
            unlockAdapter.notifyDataSetChanged()
        }

        // If any of the three view models has an unlock pending, the unlock button gives way to a
        // loading indicator until every pending unlock has cleared.
        if (keyboardViewModel.hasPendingUnlock() || wallpaperViewModel.hasPendingUnlock()
            || coolFontViewModel.hasPendingUnlock()
        ) {
            ViewUtils.hide(binding.btnUnlock)
            binding.progressBar.progressText.text = getString(R.string.loading)
            binding.progressBar.root.visibility = View.VISIBLE
        } else {
            binding.btnUnlock.visibility = View.VISIBLE
            ViewUtils.hide(binding.progressBar.root)
        }
    }

    override fun onDestroyView() {
        // The animators belong to the fragment and outlive its view, so they are stopped before
        // the view goes away, and dropped so that a new view gets its own.
        applyAnimator?.cancel()
        unlockAnimator?.cancel()
        applyAnimator = null
        unlockAnimator = null
        // The safe call keeps this from failing when no binding is present.
        bindingOrNull?.panelLayout?.clearAnimation()
        super.onDestroyView()
    }

    /**
     * These lifecycle overrides only call the base class and add no behaviour.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
