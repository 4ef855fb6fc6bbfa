/*
 * Shows one wallpaper pack: a list of its wallpapers, a status page for loading and errors, and a
 * control area that shows an unlock button, a progress bar or an apply button. setupViews copies
 * the pack item from the shared pack view model into the activity-scoped wallpaper view model and
 * asks it to refresh the list. It then either sets status 3 directly or checks the unlock state in
 * a coroutine. observeData turns the view model's live data into view changes and its events into
 * actions, including opening the system live wallpaper picker for one of three services.
 * onDestroyView stops every bound wallpaper layout before the base class tears the view down.
 */
package wallpaper.theme

import action.ActionResultCallback
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import base.BaseThemePackFragment
import click.ClickExtensions
import com.common.widgets.HorizontalRecyclerView
import com.ikeyboard.theme.butterfly.anime.man.R
import com.kk.parallax.wallpaper.ParallaxWallpaperService
import com.bralerix.ui.weiget.CenterTextLayout
import com.bralerix.ui.weiget.StatusPageView
import com.wallo.gwp.GravityWallpaperService
import com.wallo.videowallpaper.VideoWallpaperService
import databinding.FragmentWallpaperDetailBinding
import databinding.ProgressBarBinding2
import decoration.SpacingItemDecoration
import event.EventObserver
import event.runAction
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import me.MembershipManager
import theme.ThemeType
import to.RalveTraViewModel
import util.DimenUtils
import utils.ViewUtils

class WallpaperDetailFragment : BaseThemePackFragment<ViewBinding>() {

    companion object {
        const val DEFAULT_POSITION = 0
        /**
         * Builds an ACTION_CHANGE_LIVE_WALLPAPER intent that names the given service as the live
         * wallpaper component, then starts it through wallpaperPicker so the result goes to its
         * ActionResultCallback.
         */
        private fun WallpaperDetailFragment.launchLiveWallpaper(serviceClass: KClass<*>) {
            val component = ComponentName(requireContext().applicationContext, serviceClass.java)
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component)
            wallpaperPicker.launch(intent)
        }
    }

    /**
     * Scoped to the host activity rather than this fragment, so its status and list outlive a
     * recreated view.
     */
    private val detailViewModel: WallpaperViewModel by activityViewModels()

    private val packViewModel: RalveTraViewModel by activityViewModels()

    private val adapter = WallpaperAdapter()

    /**
     * Registered in a field initializer, which runs at construction, before the fragment is
     * created, as the Activity Result API requires.
     */
    private val wallpaperPicker: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActionResultCallback(this, 23)
    )

    val themeType = ThemeType.WALLPAPER

    /**
     * Throws when viewBinding is null and fails the cast if it holds another binding type, so call
     * it only while the view exists.
     */
    private fun requireBinding() = viewBinding!! as FragmentWallpaperDetailBinding

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(
            R.layout.fragment_theme_pack_wallpaper_detail,
            container,
            false
        )
        // Same pattern as the adapter: each lookup first records its ID in missingId. The progress
        // bar is an included layout, so it is bound separately through ProgressBarBinding2.
        var missingId = R.id.btnApply
        val btnApply = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnApply)
        if (btnApply != null) {
            missingId = R.id.btnUnlock
            val btnUnlock = ViewBindings.findChildViewById<CenterTextLayout>(view, R.id.btnUnlock)
            if (btnUnlock != null) {
                missingId = R.id.contentGroup
                val contentGroup = ViewBindings.findChildViewById<Group>(view, R.id.contentGroup)
                if (contentGroup != null) {
                    missingId = R.id.flControl
                    val flControl = ViewBindings.findChildViewById<FrameLayout>(view, R.id.flControl)
                    if (flControl != null) {
                        missingId = R.id.progressBar
                        val progressBarView = ViewBindings.findChildViewById<View>(view, R.id.progressBar)
                        if (progressBarView != null) {
                            val progressBar = ProgressBarBinding2.bind(progressBarView)
                            missingId = R.id.rvWallpaper
                            val rvWallpaper =
                                ViewBindings.findChildViewById<HorizontalRecyclerView>(view, R.id.rvWallpaper)
                            if (rvWallpaper != null) {
                                missingId = R.id.statusView
                                val statusView = ViewBindings.findChildViewById<StatusPageView>(view, R.id.statusView)
                                if (statusView != null) {
                                    return FragmentWallpaperDetailBinding(
                                        view as ConstraintLayout, btnApply, btnUnlock, contentGroup, flControl,
                                        progressBar, rvWallpaper, statusView
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun observeData() {
        detailViewModel.loading.observe(this) {
            requireBinding().statusView.setLoadingVisible(it)
        }
        detailViewModel.error.observe(this) {
            requireBinding().statusView.setErrorVisible(it)
        }
        // An empty list still reveals the content group but leaves the adapter's previous items in
        // place.
        detailViewModel.wallpapers.observe(viewLifecycleOwner) {
            requireBinding().contentGroup.isVisible = true
            if (it.isNotEmpty()) {
                adapter.wallpapers.clear()
                adapter.wallpapers.addAll(it)
                // The whole list was replaced, so a full notify is used rather than item-level
                // ones.
                adapter.notifyDataSetChanged()
            }
        }
        // All three controls are hidden first, then exactly one branch shows a single control.
        detailViewModel.status.observe(viewLifecycleOwner) {
            ViewUtils.hide(requireBinding().btnUnlock)
            ViewUtils.hide(requireBinding().progressBar.root)
            ViewUtils.hide(requireBinding().btnApply)
            // For example, 1 shows the unlock button, 2 shows the progress bar with the loading
            // text, 8 shows it with the downloading text, and 3 or any other value shows the apply
            // button.
            when (it) {
                1 ->  {
                    ViewUtils.show(requireBinding().btnUnlock)
                }
                2 ->  {
                    ViewUtils.show(requireBinding().progressBar.root)
                    requireBinding().progressBar.progressText.text = getString(R.string.loading)
                }
                3 ->  {
                    ViewUtils.show(requireBinding().btnApply)
                    // Once the apply button is showing, a pending apply held by the pack view
                    // model is carried out.
                    if (packViewModel.hasPendingApply()) {
                        packViewModel.applyPending()
                    }
                }
                8 ->  {
                    ViewUtils.show(requireBinding().progressBar.root)
                    requireBinding().progressBar.progressText.text = getString(R.string.keyboards_downloading)
                }
                else ->  {
                    ViewUtils.show(requireBinding().btnApply)
                }
            }
            // The check reads mutableStatus directly; any value except null, 1 and 2, such as 3 or
            // 8, reports the wallpaper type to the pack view model as unlocked.
            val status = detailViewModel.mutableStatus.value
            if (status != null && status != 1 && status != 2) {
                packViewModel.onTypeUnlocked(themeType.value)
            }

        }
        // Each action event, whatever its Int value, runs runAction with a PendingActionHandler
        // bound to this fragment.
        detailViewModel.actionEvent.observe(viewLifecycleOwner, EventObserver<Int> { _ ->
            runAction(this, PendingActionHandler(this))
        })
        // Each of these three events opens the system live wallpaper picker with its own service
        // preselected.
        detailViewModel.parallaxEvent.observe(this, EventObserver<Unit> {
            launchLiveWallpaper(ParallaxWallpaperService::class)
        })
        detailViewModel.gravityEvent.observe(this, EventObserver<Unit> {
            launchLiveWallpaper(GravityWallpaperService::class)
        })
        detailViewModel.videoEvent.observe(this, EventObserver<Unit> {
            launchLiveWallpaper(VideoWallpaperService::class)
        })
        // If the pack switches to another theme type while this view model is waiting on an
        // unlock, status goes back to 1 so the unlock button shows again.
        packViewModel.themeTypeEvent.observe(this) {
            if (it.value != themeType.value && detailViewModel.isWaitingUnlock()) {
                detailViewModel.mutableStatus.value = 1
            }
        }
    }

    override fun setupViews() {
        // Without a ralveTraItem, setup stops here, leaving the list, the click listeners and the
        // status all unset.
        val ralveTraItem = packViewModel.ralveTraItem ?: return
        // ralveTraItem and wallPackContent are filled before refreshWallpapers and the status
        // checks run.
        val viewModel = detailViewModel
        viewModel.ralveTraItem = ralveTraItem
        val content = viewModel.wallPackContent
        content.key = ralveTraItem.key
        // Reads back through viewModel.ralveTraItem, which holds the same item set two lines
        // above.
        content.wallContent = viewModel.ralveTraItem?.wallContent
        content.lockContent = viewModel.ralveTraItem?.lockContent
        viewModel.refreshWallpapers()
        // Members, and packs whose lock type is 0, skip the unlock check and go straight to status
        // 3. A null lock makes the comparison false, so those packs are checked.
        val isOwnedAll = MembershipManager.isMember() || ralveTraItem.lock?.type == 0
        if (isOwnedAll) {
            viewModel.mutableStatus.value = 3
        } else {
            // Runs in viewModelScope, so the check is not tied to this view and is cancelled only
            // when the view model is cleared.
            viewModel.viewModelScope.launch {
                viewModel.checkUnlockStatus()
            }
        }
        requireBinding().rvWallpaper.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(
                recyclerView.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // By the rect names, with 16dp and 5dp the first item gets 16dp left and 5dp right,
            // middle items get 5dp on each side, and the last gets 5dp left and 16dp right. That
            // puts neighbours 10dp apart.
            val spacing = DimenUtils.dp2px(requireContext(), 16f)
            val itemSpacing = DimenUtils.dp2px(requireContext(), 5f)
            val firstRect = Rect(spacing, 0, itemSpacing, 0)
            val middleRect = Rect(itemSpacing, 0, itemSpacing, 0)
            val lastRect = Rect(itemSpacing, 0, spacing, 0)
            recyclerView.addItemDecoration(SpacingItemDecoration(firstRect, lastRect, middleRect))
            // The adapter is a fragment field, so its list survives a recreated view and is
            // reattached here.
            recyclerView.adapter = adapter
        }
        requireBinding().btnApply.setOnClickListener(ClickExtensions.ClickListenerImpl(ApplyClickHandler(this)))//设置壁纸
        requireBinding().btnUnlock.setOnClickListener(ClickExtensions.ClickListenerImpl(UnlockClickHandler(this)))//解锁
        requireBinding().statusView.setRetryListener(RetryClickHandler(this))
    }

    override fun onDestroyView() {
        (viewBinding as FragmentWallpaperDetailBinding?)?.run {
            // findViewHolderForAdapterPosition returns null for positions with no laid-out holder,
            // so only layouts the list still holds are stopped.
            rvWallpaper?.let { recyclerView ->
                val count = adapter.itemCount
                for (i in 0 until count) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                    if (holder is WallpaperAdapter.WallpaperViewHolder) {
                        holder.binding.wallpaperLayout.stop()
                    }
                }
            }
        }

        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

}
