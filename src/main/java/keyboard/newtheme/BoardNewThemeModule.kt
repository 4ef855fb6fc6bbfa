/*
 * Shows a keyboard panel listing recommended themes for the current weekday, with a preview image
 * of the selected theme and a tap-through to its detail screen. createView builds and tints the
 * views from the active keyboard theme, then calls refreshData; onShow calls refreshData again,
 * which skips the reload when that day's page is already shown. refreshData turns the weekday into
 * a page offset, fetchPages reads that page from a companion-level cache or from PageRepository,
 * and the results fill themeAdapter before loadHeaderImage draws the selected item. The cache sits
 * in the companion object, so every instance of the module shares it.
 */
package keyboard.newtheme

import action.ActionClickListener
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.ikeyboard.theme.butterfly.anime.man.R
import com.bralerix.data.model.dataset.PageItem
import com.bralerix.data.model.dataset.toTheme
import com.bralerix.ui.themes.detail.ThemeDetailActivity
import databinding.BoardNewThemeBinding
import listener.EmptyClickListener
import page.PageHelper
import content.ContentController
import adapter.ThemeAdapter
import model.ThemeItem
import state.ServiceInterface
import service.ServiceRegistry
import service.ServiceType
import repository.PageRepository
import tracker.SizeTracker
import app.AppSession
import core.ContextHolder
import theme.ThemeManager
import board.BaseModule
import coroutine.AppScope
import navigation.Navigator
import options.LaunchOptions
import java.util.Calendar
import kotlinx.coroutines.launch
import utils.ViewUtils

class BoardNewThemeModule : BaseModule() {
    companion object {
        /**
         * Last non-empty page fetched and its offset, shared by all instances so a recreated
         * module can reuse it without a repository call.
         */
        private var cachedItems: List<PageItem>? = null
        private var cachedOffset: Int = 0

        private suspend fun fetchPages(module: BoardNewThemeModule, offset: Int): List<ThemeItem> {
            // The cache is used only when the offset matches and it holds items; an empty cache
            // always goes to the repository.
            val pages = if (cachedOffset == offset && !cachedItems.isNullOrEmpty()) {
                cachedItems ?: emptyList()
            } else {
                PageRepository.loadPages(offset, module.pageSize)
            }
            // An empty result never replaces the cache, so a failed or empty load keeps the
            // previous page available.
            if (pages.isNotEmpty()) {
                cachedOffset = offset
                cachedItems = pages
            }
            return pages.map { ThemeItem(it) }.also {
                // The first item starts selected, so the header image has something to show right
                // after a load.
                it.firstOrNull()?.selected = true
            }
        }


        private fun loadHeaderImage(module: BoardNewThemeModule) {
            val item = module.themeAdapter.getSelectedItem()?.item ?: return
            // An animated thumbnail wins when its URL is non-empty; otherwise the static thumbnail
            // is loaded.
            val url = if (!item.thumbUrlGif.isNullOrEmpty()) item.thumbUrlGif else item.thumbUrl
            module.binding?.ivKeyboard?.apply {
                Glide.with(context)
                    .load(url)
                    .placeholder(R.color.new_theme_place_holder)
                    .into(this)
            }
        }

    }

    private var binding: BoardNewThemeBinding? = null
    private val themeAdapter = ThemeAdapter()
    private var resumed = false
    private var pageHelper: PageHelper? = null
    private var sizeTracker: SizeTracker? = null
    private var contentController: ContentController? = null
    private var lastRefreshIndex = -1
    private var dataRequested = false
    private val pageSize = 10

    override fun onInit(intent: Intent?) {
        val state = ServiceRegistry[ServiceType.SERVICE_STATE] as ServiceInterface
        sizeTracker = state.getTracker("BoardLayoutModule", "KeyboardSize")
    }

    override fun createView(parent: ViewGroup?): View {
        val context = ContextHolder.get()
        context.setTheme(R.style.AppTheme)
        val view = LayoutInflater.from(context).inflate(R.layout.board_new_theme_module, null)
        binding = BoardNewThemeBinding.bind(view).also { binding ->
            val root: RelativeLayout = binding.root
            // These three named themes get a fixed translucent white background; all others use
            // their own menu mask color, falling back to translucent black.
            if (ThemeManager.getInstance().currentTheme?.name in listOf("Concise", "Dolomite", "Wind")) {
                root.setBackgroundColor(0x33FFFFFF)
            } else {
                root.setBackgroundColor(
                    ThemeManager.getInstance().getColor("colorMenuBgMask", 0x33000000)
                )
            }
            contentController = ContentController()
            PageHelper(root).apply {
                // contentController is kept in a field because onShow later calls reset and show
                // on it.
                addContent(0, contentController!!)
                setup(null)
                pageHelper = this
            }

            root.setOnClickListener(EmptyClickListener)

            val highLight = ThemeManager.getInstance().getColor("colorSuggested", 0)
            binding.backBtn.apply {
                setColorFilter(highLight, PorterDuff.Mode.MULTIPLY)
                setOnClickListener(ActionClickListener(this@BoardNewThemeModule, 6))
            }

            // Same highlight color with a fixed 0x33 alpha
            val alphaDivider =
                highLight and 0x00FFFFFF or 0x33000000
            binding.divider.setBackgroundColor(alphaDivider)
            binding.divider2.setBackgroundColor(alphaDivider)

            binding.title.setTextColor(highLight)
            binding.loadingBar.indeterminateTintList =
                ColorStateList.valueOf(highLight)

            binding.recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = themeAdapter
            }
            themeAdapter.listener = object : ThemeAdapter.OnItemSelectListener {
                override fun onItemSelect(index: Int) {
                    // Detaching and reattaching the adapter makes the RecyclerView drop its
                    // current rows and bind all of them again, so every row redraws its selection
                    // state.
                    binding.recyclerView.adapter = null
                    binding.recyclerView.adapter = themeAdapter
                    themeAdapter.notifyDataSetChanged()
                    loadHeaderImage(this@BoardNewThemeModule)
                }
            }
            // The preview card and the action area both open the detail screen for the same
            // selected item.
            binding.cardKeyboard.setOnClickListener { openDetail() }
            binding.flAction.setOnClickListener { openDetail() }
        }

        refreshData()
        return view
    }

    private fun openDetail() {
        // Does nothing when no item is selected.
        themeAdapter.getSelectedItem()?.apply {
            TrackSource.source = "keybaord_newtheme_recommend"
            val context = AppSession.getInstance().context
            val intent = ThemeDetailActivity.buildIntent(context, item.toTheme(), TrackSource.source)
            Navigator.start(
                intent,
                LaunchOptions().apply {
                    animType = 0
                },
                true,
                8
            )
        }
    }

    private fun refreshData() {
        // The flag is checked both before and inside the coroutine, so a second call made while a
        // load is running returns early.
        if (dataRequested) return
        AppScope.scope.launch {
            if (dataRequested) return@launch
            // Each weekday reads its own page of recommended themes
            val day = when (Calendar.getInstance()[Calendar.DAY_OF_WEEK]) {
                Calendar.MONDAY -> 1
                Calendar.TUESDAY -> 2
                Calendar.WEDNESDAY -> 3
                Calendar.THURSDAY -> 4
                Calendar.FRIDAY -> 5
                Calendar.SATURDAY -> 6
                else -> 0
            }
            val offset = day * pageSize
            // The reload is skipped only when the list already has items and they came from this
            // same offset.
            if (!(themeAdapter.itemCount > 0 && offset == lastRefreshIndex)) {
                dataRequested = true
                binding?.apply {
                    ViewUtils.hide(recyclerView)
                    ViewUtils.hide(flContent)
                    ViewUtils.hide(divider2)
                    // While loading, the list, the content area and the lower divider are hidden
                    // and only the spinner is shown.
                    loadingBar.visibility = View.VISIBLE
                }
                fetchPages(this@BoardNewThemeModule, offset).let {
                    if (it.isNotEmpty()) {
                        // lastRefreshIndex moves only on a non-empty result, so an empty fetch
                        // leaves the old list and lets the next refreshData try again.
                        lastRefreshIndex = offset
                        themeAdapter.items.apply {
                            clear()
                            addAll(it)
                        }
                        themeAdapter.notifyDataSetChanged()
                        loadHeaderImage(this@BoardNewThemeModule)
                    }
                }
                binding?.apply {
                    // The content comes back only if the adapter has items; the spinner is hidden
                    // in both cases.
                    if (themeAdapter.itemCount > 0) {
                        recyclerView.visibility = View.VISIBLE
                        flContent.visibility = View.VISIBLE
                        divider2.visibility = View.VISIBLE
                    }
                    loadingBar.visibility = View.GONE
                }
                dataRequested = false
            }
        }
    }

    override fun onRelease() {
        pageHelper?.release()
        sizeTracker?.apply {
            // The tracker is cleared and dropped only when its key is non-blank; otherwise the
            // reference is kept.
            key?.takeIf { it.isNotBlank() }?.let {
                clear()
                this@BoardNewThemeModule.sizeTracker = null
            }
        }
    }

    override fun onShow() {
        super.onShow()
        resumed = true
        sizeTracker?.let {
            // When the tracker has a pipeline, the content is reset and a size reset event is sent
            // before the content is shown again.
            if (it.pipeline() != null) {
                contentController?.reset()
                sizeTracker?.sendEvent("reset_size_pipeline", null)
            }
        }
        contentController?.show()
        refreshData()
    }


    override fun onHide() {
        resumed = false
    }

    override fun isActive(): Boolean {
        // Reports the flag that onShow sets and onHide clears.
        return resumed
    }
}
