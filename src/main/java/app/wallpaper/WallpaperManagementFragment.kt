/*
 * Shows the user's wallpapers in an expandable grid with five category groups, a banner ad and an
 * empty-state view. The layout is bound by hand in createViewBinding. onViewCreated builds the
 * expand manager, adapter, wrapper adapter and span lookup. onStart asks the view model to load.
 * The displayItems observer then sorts the items into per-group lists, marks which groups can
 * collapse and expands every group. Changes reported by three data sources also reload the data.
 * Between onResume and onPause the fragment is registered with its PageManager.
 */
package app.wallpaper

import action.ActionClickListener
import adapterutils.WrapperAdapterUtils
import ads.AdMobAdUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import animation.GroupItemAnimator
import base.BaseThemePackFragment
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableRecyclerViewWrapperAdapter
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.ikeyboard.theme.butterfly.anime.man.R
import com.bralerix.data.model.wallpaper.WallpaperManagerItem
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.ad.AdCoverManager
import databinding.WallpaperManagementBinding
import localdata.LocalDataManager
import manage.ManagedPage
import manage.PageManager
import utils.ViewUtils
import wallpaperdata.BaseAutoWallpaper
import wallpaperdata.WallpaperLocalSource

/**
 * Acts as its own group expand and collapse listener and as the page that PageManager switches
 * into delete mode.
 */
class WallpaperManagementFragment : BaseThemePackFragment<ViewBinding>(),
    RecyclerViewExpandableItemManager.OnGroupExpandListener,
    RecyclerViewExpandableItemManager.OnGroupCollapseListener,
    ManagedPage {

    companion object

    /**
     * Set in onViewCreated and released in onDestroy, together with the wrapper adapter.
     */
    private var expandableManager: RecyclerViewExpandableItemManager? = null
    private var wrappedAdapter: ExpandableRecyclerViewWrapperAdapter? = null
    private var adapter: WallpaperManagementAdapter? = null
    /**
     * Given through setListener; the fragment registers with it in onResume and unregisters in
     * onPause, so it is registered only while resumed.
     */
    private var listener: PageManager? = null

    val viewModel by viewModels<WallpaperManagementViewModel>()
    /**
     * Throws when viewBinding is null, so use it only while the view exists; the AdCoverManager
     * callbacks use a nullable cast instead.
     */
    private val binding: WallpaperManagementBinding get() = viewBinding!! as WallpaperManagementBinding

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_wallpaper_management, container, false)
        // missingId moves forward after each successful lookup, so the exception names the first
        // view that is absent; if llEmpty is not found, the message names R.id.llEmpty.
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
        if (adContainer != null) {
            missingId = R.id.llEmpty
            val llEmpty = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llEmpty)
            if (llEmpty != null) {
                missingId = R.id.llFindMore
                val llFindMore = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llFindMore)
                if (llFindMore != null) {
                    missingId = R.id.recycler_view
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view)
                    if (recyclerView != null) {
                        missingId = R.id.tvFindMore
                        // tvFindMore must exist, but it is not passed into the binding.
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.tvFindMore) != null) {
                            return WallpaperManagementBinding(
                                view as ConstraintLayout,
                                adContainer,
                                llEmpty,
                                llFindMore,
                                recyclerView
                            )
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun observeViewModel() {
        // Shows the banner each time observers are set up, in the ad container bound above.
        AdMobAdUtils.bannerAd.show(binding.adContainer, requireActivity())
        viewModel.emptyVisible.observe(viewLifecycleOwner, Observer { showEmpty ->
            binding.llEmpty.visibility = if (showEmpty) View.VISIBLE else View.GONE
        })
        // Does nothing until the adapter exists; onViewCreated creates it only when a context is
        // present.
        viewModel.displayItems.observe(viewLifecycleOwner, Observer {
            adapter?.run {
                // Groups items by wallpaper.groupIndex, keeping their order; items with indexes 0,
                // 0 and 2 give {0: [a, b], 2: [c]}.
                val itemsByGroup = HashMap<Int, ArrayList<WallpaperManagerItem>>()
                it.forEach { item ->
                    val groupIndex = item.wallpaper.groupIndex
                    var items = itemsByGroup[groupIndex]
                    if (items == null) {
                        items = arrayListOf()
                        itemsByGroup[groupIndex] = items
                    }
                    items.add(item)
                }
                this.stateDataHashMap = itemsByGroup
                mCollapsibleGroups.clear()
                // Only groups that have at least one item become collapsible; in the example
                // above, group 1 has no entry, so null?.isEmpty() is not false and it is skipped.
                for (i in groups.indices) {
                    if (itemsByGroup[i]?.isEmpty() == false) {
                        mCollapsibleGroups.add(i)
                    }
                }
                notifyDataSetChanged()
                // expand all groups unless there are none or all are already expanded
                val wrapper = mManager.wrapperAdapter
                if (wrapper != null) {
                    val translator = wrapper.positionTranslator
                    val groupCount = translator.groupCount
                    // With 5 groups and 3 expanded, the position translator is rebuilt with the
                    // flag set to true and the wrapper is refreshed; 0 groups, or 5 of 5 already
                    // expanded, skip the rebuild.
                    if (groupCount != 0 && translator.expandedGroupCount != groupCount) {
                        translator.build(wrapper.expandableItemAdapter, true)
                        wrapper.notifyDataSetChanged()
                    }
                }
            }
        })
        // Any of these three change signals leads to a reload, and the new data comes back through
        // the displayItems observer above.
        LocalDataManager.dataChanged.observe(
            viewLifecycleOwner,
            Observer {
                viewModel.loadData()
            })

        WallpaperLocalSource.dataChanged.observe(viewLifecycleOwner, Observer { _ ->
            viewModel.loadData()
        })
        BaseAutoWallpaper.dataChanged.observe(viewLifecycleOwner, Observer { _ ->
            viewModel.loadData()
        })
        // Hides the banner while a cover is shown and shows it again afterwards, but only when
        // this fragment is not hidden.
        AdCoverManager.observe(viewLifecycleOwner, object : AdCoverManager.Callback {
            override fun onCoverShown() {
                if (!isHidden) {
                    (viewBinding as WallpaperManagementBinding?)?.adContainer?.let { ViewUtils.hide(it) }
                }
            }

            override fun onCoverHidden() {
                if (!isHidden) {
                    (viewBinding as WallpaperManagementBinding?)?.adContainer?.let { ViewUtils.show(it) }
                }
            }
        })
    }

    override fun setClickListeners() {
        binding.llFindMore.setOnClickListener(ActionClickListener(this, 14))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The grid has 6 spans; how many each row uses is decided by WallpaperSpanSizeLookup.
        val layoutManager = GridLayoutManager(context, 6)
        // Passing savedInstanceState lets the manager bring back the saved expanded and collapsed
        // groups.
        val expandMgr = RecyclerViewExpandableItemManager(savedInstanceState)

        // listeners
        expandMgr.setOnGroupExpandListener(this)
        expandMgr.setOnGroupCollapseListener(this)

        // The array index is the group position, so these five titles line up with groupIndex 0 to
        // 4.
        val category = arrayOf("","","","","")
        category[0] = (resources.getString(R.string.wallpaper_static))
        category[1] = (resources.getString(R.string.wallpaper_live))
        category[2] = (resources.getString(R.string.wallpaper_4d))
        category[3] = (resources.getString(R.string.wallpaper_gravity))
        category[4] = (resources.getString(R.string.wallpaper_auto_wall))
        // Without a context, no adapter or wrapper is created, so the recycler view gets a null
        // adapter.
        context?.run {
            val adapter = WallpaperManagementAdapter(
                category,
                expandMgr,
                this@WallpaperManagementFragment
            )
            this@WallpaperManagementFragment.adapter = adapter
            val wrappedAdapter = expandMgr.createWrappedAdapter(adapter) as ExpandableRecyclerViewWrapperAdapter
            this@WallpaperManagementFragment.wrappedAdapter = wrappedAdapter
            val spanSizeLookup =
                WallpaperSpanSizeLookup(
                    expandMgr,
                    this@WallpaperManagementFragment
                )
            layoutManager.setSpanSizeLookup(spanSizeLookup)
        }
        expandableManager = expandMgr
        val recyclerView = binding.recyclerView

        val itemAnimator: SimpleItemAnimator = GroupItemAnimator()
        itemAnimator.setSupportsChangeAnimations(false)
        recyclerView.itemAnimator = itemAnimator
        recyclerView.setHasFixedSize(false)

        // Attaches the manager to the recycler view before the layout manager and adapter are set.
        expandableManager?.attachRecyclerView(recyclerView)

        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = wrappedAdapter
    }

    override fun setDeleteMode(isEnable: Boolean) {
        viewModel.run {
            // Updates the delete flag on each current item, then sets the same list back on
            // allItems so its observers run again; if there is no value yet, nothing changes.
            val items = viewModel.allItems.value
            if (items != null) {
                for (data in items) {
                    data.setHasDelete(isEnable)
                }
                (viewModel.allItems as MutableLiveData<List<WallpaperManagerItem>>).value = items
            }
        }
    }

    override fun setListener(manager: PageManager) {
        listener = manager
    }

    override fun onItemsChanged() {

    }

    override fun onGroupExpandChanged(groupPosition: Int, expand: Boolean) {

    }

    override fun onDestroy() {
        // Releases the manager first, then the wrapper adapter, before the base class is
        // destroyed.
        expandableManager?.release()
        wrappedAdapter?.let {
            WrapperAdapterUtils.release(it)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        listener?.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        listener?.register(this)
    }

    override fun onStart() {
        super.onStart()
        // Reloads every time the fragment starts, so data changed while it was stopped shows up on
        // return.
        viewModel.loadData()
    }
}
