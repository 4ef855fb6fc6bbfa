/*
 * Shows a mixed list of unlockable wallpaper, keyboard and cool-font entries in a RecyclerView,
 * with one card layout for each entry class. getItemViewType maps each entry in items to a layout
 * resource ID. onCreateViewHolder inflates that layout and gathers its views into the matching
 * binding and holder, and onBindViewHolder fills the holder from the entry at the same position.
 * Each layout carries a selected and an unselected card: isSelect picks which card shows, and
 * unlockState picks the control background and which of the unlock, loading or apply panels
 * appears. Each row gets a ClickListenerImpl whose block calls onItemClickListener with the bound
 * entry.
 */
package ralvetra.unlock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.ikeyboard.theme.butterfly.anime.man.R
import com.bralerix.data.model.pack.RalveTraUnlockCoolFont
import com.bralerix.data.model.pack.RalveTraUnlockItem
import com.bralerix.data.model.pack.RalveTraUnlockKeyboard
import com.bralerix.data.model.pack.RalveTraUnlockWallpaper
import coolfont.CoolFontManager
import databinding.ItemThemePackUnlockCoolFontBinding
import databinding.ItemThemePackUnlockKeyboardBinding
import databinding.ItemThemePackUnlockWallpaperBinding
import listener.ClickListenerImpl
import utils.ViewUtils

/**
 * The adapter keeps its entries only in items and decides view type, holder and bound content from
 * the entry at each position; it never adds to or removes from items itself.
 */
class RalveTraUnlockAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Public and mutable: callers fill or change it directly. Nothing here calls
     * notifyDataSetChanged or a narrower notify method, so whoever changes the list must call one
     * to keep RecyclerView's count and positions in step with items.
     */
    val items = ArrayList<RalveTraUnlockItem>()
    /**
     * Read when a click happens rather than when a row is bound, so a listener set after rows are
     * bound still receives their clicks. While it is null a click does nothing.
     */
    var onItemClickListener: ((item: RalveTraUnlockItem) -> Unit)? = null

    /**
     * Holds the wallpaper binding built in onCreateViewHolder; the binding's root becomes the
     * holder's itemView.
     */
    class WallpaperViewHolder(val binding: ItemThemePackUnlockWallpaperBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Holder for the keyboard layout; its binding has a theme preview image in each card in place
     * of the wallpaper images.
     */
    class KeyboardViewHolder(
        val binding: ItemThemePackUnlockKeyboardBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Holder for the cool-font layout; its binding has a text view for the font sample in each
     * card.
     */
    class CoolFontViewHolder(
        val binding: ItemThemePackUnlockCoolFontBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Returns a layout resource ID as the view type, so onCreateViewHolder can branch on the same
     * constants. The checks run wallpaper first, then keyboard. Anything else gets the cool-font
     * layout, including a null from getOrNull for an out-of-range position and an entry of any
     * other class. Such an entry gets a cool-font holder, but onBindViewHolder fills it only when
     * the entry really is a RalveTraUnlockCoolFont.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items.getOrNull(position)
        return if (item is RalveTraUnlockWallpaper) {
            R.layout.item_theme_pack_unlock_wallpaper
        } else if (item is RalveTraUnlockKeyboard) {
            R.layout.item_theme_pack_unlock_keyboard
        } else {
            R.layout.item_theme_pack_unlock_coolfont
        }
    }

    /**
     * Each branch inflates a layout, looks up every required child and returns the holder from
     * inside the labelled run block; this return leaves the whole method because run is inline. If
     * any lookup yields null, return@bind leaves only the block. Control then falls through to the
     * throw, and the exception names the view whose ID was last stored in missingId.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating from the parent's context gives the inflated views the parent's theme.
        val inflater = LayoutInflater.from(parent.context)
        // Any viewType other than the wallpaper and keyboard layout IDs is treated as the
        // cool-font layout, matching the fallback in getItemViewType.
        when (viewType) {
            R.layout.item_theme_pack_unlock_wallpaper -> {
                // attachToRoot is false because RecyclerView adds the holder's view to the list
                // itself. The parent is still passed so the root's layout params are resolved
                // against it.
                val view = inflater.inflate(R.layout.item_theme_pack_unlock_wallpaper, parent, false)
                // Views are looked up one by one; the first missing one is reported by its ID
                var missingId = R.id.cardSelect
                run bind@{
                    // missingId is always set just before its own lookup, so when return@bind
                    // fires it holds exactly the failed ID. For example, if cardSelect is found
                    // but cardUnSelect is not, missingId equals R.id.cardUnSelect and the thrown
                    // message names that view. If several views are absent, only the first in
                    // lookup order is reported.
                    val cardSelect = ViewBindings.findChildViewById<CardView>(view, missingId) ?: return@bind
                    missingId = R.id.cardUnSelect
                    val cardUnSelect = ViewBindings.findChildViewById<CardView>(view, missingId) ?: return@bind
                    missingId = R.id.ivSelectHomeWall
                    val ivSelectHomeWall =
                        ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@bind
                    missingId = R.id.ivSelectLockWall
                    val ivSelectLockWall =
                        ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@bind
                    missingId = R.id.ivUnSelectHomeWall
                    val ivUnSelectHomeWall =
                        ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@bind
                    missingId = R.id.ivUnSelectLockWall
                    val ivUnSelectLockWall =
                        ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@bind
                    missingId = R.id.llSelectApply
                    val llSelectApply = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llSelectControl
                    val llSelectControl = ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llSelectLoading
                    val llSelectLoading = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llSelectUnlock
                    val llSelectUnlock = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llUnSelectApply
                    val llUnSelectApply = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llUnSelectControl
                    val llUnSelectControl =
                        ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llUnSelectLoading
                    val llUnSelectLoading =
                        ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llUnSelectUnlock
                    val llUnSelectUnlock =
                        ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.progressSelectText
                    val progressSelectText =
                        ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
                    missingId = R.id.progressUnSelectText
                    val progressUnSelectText =
                        ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
                    missingId = R.id.tvTitle
                    val tvTitle = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
                    // The cast requires the layout's root to be a ConstraintLayout; any other root
                    // type throws ClassCastException here instead of the missing-view exception.
                    return WallpaperViewHolder(
                        ItemThemePackUnlockWallpaperBinding(
                            view as ConstraintLayout,
                            cardSelect,
                            cardUnSelect,
                            ivSelectHomeWall,
                            ivSelectLockWall,
                            ivUnSelectHomeWall,
                            ivUnSelectLockWall,
                            llSelectApply,
                            llSelectControl,
                            llSelectLoading,
                            llSelectUnlock,
                            llUnSelectApply,
                            llUnSelectControl,
                            llUnSelectLoading,
                            llUnSelectUnlock,
                            progressSelectText,
                            progressUnSelectText,
                            tvTitle
                        )
                    )
                }
                // Reached only when a lookup returned null. getResourceName turns the numeric ID
                // into its full package:type/name form for the message.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            R.layout.item_theme_pack_unlock_keyboard -> {
                // Same pattern as the wallpaper branch, over fifteen views instead of seventeen,
                // with the two theme preview images in place of the four wallpaper images.
                val view = inflater.inflate(R.layout.item_theme_pack_unlock_keyboard, parent, false)
                // Views are looked up one by one; the first missing one is reported by its ID
                var missingId = R.id.cardSelect
                run bind@{
                    val cardSelect = ViewBindings.findChildViewById<CardView>(view, missingId) ?: return@bind
                    missingId = R.id.cardUnSelect
                    val cardUnSelect = ViewBindings.findChildViewById<CardView>(view, missingId) ?: return@bind
                    missingId = R.id.imgSelectThemePreview
                    val imgSelectThemePreview =
                        ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@bind
                    missingId = R.id.imgUnSelectThemePreview
                    val imgUnSelectThemePreview =
                        ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@bind
                    missingId = R.id.llSelectApply
                    val llSelectApply = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llSelectControl
                    val llSelectControl = ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llSelectLoading
                    val llSelectLoading = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llSelectUnlock
                    val llSelectUnlock = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llUnSelectApply
                    val llUnSelectApply = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llUnSelectControl
                    val llUnSelectControl =
                        ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llUnSelectLoading
                    val llUnSelectLoading =
                        ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llUnSelectUnlock
                    val llUnSelectUnlock =
                        ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.progressSelectText
                    val progressSelectText =
                        ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
                    missingId = R.id.progressUnSelectText
                    val progressUnSelectText =
                        ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
                    missingId = R.id.tvTitle
                    val tvTitle = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
                    // Arguments are passed by position. Several views share a type, such as the
                    // four LinearLayout panels in each card, so swapping two of them would still
                    // compile and bind the wrong view; the order must follow the binding's
                    // constructor.
                    return KeyboardViewHolder(
                        ItemThemePackUnlockKeyboardBinding(
                            view as ConstraintLayout,
                            cardSelect,
                            cardUnSelect,
                            imgSelectThemePreview,
                            imgUnSelectThemePreview,
                            llSelectApply,
                            llSelectControl,
                            llSelectLoading,
                            llSelectUnlock,
                            llUnSelectApply,
                            llUnSelectControl,
                            llUnSelectLoading,
                            llUnSelectUnlock,
                            progressSelectText,
                            progressUnSelectText,
                            tvTitle
                        )
                    )
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            else -> {
                // This branch also serves any view type the two branches above do not match. It
                // makes seventeen lookups but passes only fifteen views and the root into the
                // binding.
                val view = inflater.inflate(R.layout.item_theme_pack_unlock_coolfont, parent, false)
                // Views are looked up one by one; the first missing one is reported by its ID
                var missingId = R.id.cardSelect
                run bind@{
                    val cardSelect = ViewBindings.findChildViewById<CardView>(view, missingId) ?: return@bind
                    missingId = R.id.cardUnSelect
                    val cardUnSelect = ViewBindings.findChildViewById<CardView>(view, missingId) ?: return@bind
                    // Required by the layout but not kept in the binding
                    missingId = R.id.ivSelectHomeWall
                    ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@bind
                    missingId = R.id.ivUnSelectHomeWall
                    ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@bind
                    missingId = R.id.llSelectApply
                    val llSelectApply = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llSelectControl
                    val llSelectControl = ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llSelectLoading
                    val llSelectLoading = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llSelectUnlock
                    val llSelectUnlock = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llUnSelectApply
                    val llUnSelectApply = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llUnSelectControl
                    val llUnSelectControl =
                        ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llUnSelectLoading
                    val llUnSelectLoading =
                        ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.llUnSelectUnlock
                    val llUnSelectUnlock =
                        ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.progressSelectText
                    val progressSelectText =
                        ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
                    missingId = R.id.progressUnSelectText
                    val progressUnSelectText =
                        ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
                    // tvSelectCoolFont is looked up before tvTitle and tvUnSelectCoolFont, and the
                    // binding receives the three in that same order.
                    missingId = R.id.tvSelectCoolFont
                    val tvSelectCoolFont =
                        ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
                    missingId = R.id.tvTitle
                    val tvTitle = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
                    missingId = R.id.tvUnSelectCoolFont
                    val tvUnSelectCoolFont =
                        ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
                    return CoolFontViewHolder(
                        ItemThemePackUnlockCoolFontBinding(
                            view as ConstraintLayout,
                            cardSelect,
                            cardUnSelect,
                            llSelectApply,
                            llSelectControl,
                            llSelectLoading,
                            llSelectUnlock,
                            llUnSelectApply,
                            llUnSelectControl,
                            llUnSelectLoading,
                            llUnSelectUnlock,
                            progressSelectText,
                            progressUnSelectText,
                            tvSelectCoolFont,
                            tvTitle,
                            tvUnSelectCoolFont
                        )
                    )
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
    }

    /**
     * Fills a holder only when the holder's class and the entry's class agree. On a mismatch, or
     * when the position has no entry, the holder is left as it was. All three branches take the
     * same steps: show one card, load its image or text, reset the panels, pick a background and
     * panel from unlockState, set the title, and attach the click listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull returns null for an out-of-range position instead of throwing, so a gap
        // between items and the count RecyclerView was last told leaves the holder untouched
        // rather than crashing.
        val item = items.getOrNull(position)
        if (holder is WallpaperViewHolder && item is RalveTraUnlockWallpaper) {
            val binding = holder.binding
            // Resources come from the row's own view, so strings resolve with that view's
            // configuration.
            val res = binding.root.resources
            // The selected and unselected cards share one holder. On every bind the card not in
            // use is hidden and the other is set visible, so both cards must be handled each time.
            if (item.isSelect) {
                // VISIBLE is set on every bind because a recycled holder may arrive with this card
                // hidden after showing an unselected entry.
                binding.cardSelect.visibility = View.VISIBLE
                ViewUtils.hide(binding.cardUnSelect)
                // Each entry goes to the lock or home image by isLockWallpaper. If several entries
                // target the same view, the last request wins, because a new Glide request into a
                // view replaces the earlier one. Nothing is loaded when list is null.
                item.list?.forEach { wallpaper ->
                    if (wallpaper.isLockWallpaper) {
                        // Glide.with(view) ties the request to the lifecycle of the screen holding
                        // the view, so the load stops when that screen is destroyed. An empty
                        // list, like a null one, starts no load.
                        Glide.with(binding.ivSelectLockWall)
                            .load(wallpaper.imageUri)
                            .into(binding.ivSelectLockWall)
                    } else {
                        Glide.with(binding.ivSelectHomeWall)
                            .load(wallpaper.imageUri)
                            .into(binding.ivSelectHomeWall)
                    }
                }

                // All three panels are hidden before the state below sets exactly one of them
                // visible. Without this, a recycled holder keeps whatever visibility its previous
                // item set.
                ViewUtils.hide(binding.llSelectUnlock)
                ViewUtils.hide(binding.llSelectLoading)
                ViewUtils.hide(binding.llSelectApply)
                // unlockState picks a background and one panel. null or 1 gives the lock
                // background and the unlock panel. 2 gives the lock background, the loading panel
                // and the loading text. 4 gives the unlock background, the loading panel and the
                // downloading text. Any other value, such as 3 or 8, gives the unlock background
                // and the apply panel.
                when (item.unlockState) {
                    null, 1 -> {
                        // Every branch sets the background, so the control never keeps the
                        // background of an entry this holder showed before.
                        binding.llSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_lock_select)
                        binding.llSelectUnlock.visibility = View.VISIBLE
                    }

                    2 -> {
                        binding.llSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_lock_select)
                        binding.llSelectLoading.visibility = View.VISIBLE
                        // Progress text is written only in the two loading cases. In the other
                        // cases the loading panel is not made visible, so its old text is not
                        // seen.
                        binding.progressSelectText.text =
                            res.getString(R.string.loading)
                    }

                    4 -> {
                        binding.llSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_unlock_select)
                        binding.llSelectLoading.visibility = View.VISIBLE
                        binding.progressSelectText.text =
                            res.getString(R.string.keyboards_downloading)
                    }

                    else -> {
                        // The fallback takes every value not listed above, so a new state value
                        // shows the apply panel until a branch is added for it.
                        binding.llSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_unlock_select)
                        binding.llSelectApply.visibility = View.VISIBLE
                    }
                }
            } else {
                // Mirror of the selected path using the UnSelect views and the unselect
                // backgrounds; the unlockState mapping is the same.
                ViewUtils.hide(binding.cardSelect)
                binding.cardUnSelect.visibility = View.VISIBLE
                // As in the selected card, entries go to the lock or home image by
                // isLockWallpaper, and the last entry for each image view decides what it shows.
                item.list?.forEach { wallpaper ->
                    if (wallpaper.isLockWallpaper) {
                        Glide.with(binding.ivUnSelectLockWall)
                            .load(wallpaper.imageUri)
                            .into(binding.ivUnSelectLockWall)
                    } else {
                        Glide.with(binding.ivUnSelectHomeWall)
                            .load(wallpaper.imageUri)
                            .into(binding.ivUnSelectHomeWall)
                    }
                }

                // Same reset as in the selected card, applied to the unselected card's three
                // panels before one is shown.
                ViewUtils.hide(binding.llUnSelectUnlock)
                ViewUtils.hide(binding.llUnSelectLoading)
                ViewUtils.hide(binding.llUnSelectApply)
                when (item.unlockState) {
                    null, 1 -> {
                        binding.llUnSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_lock_unselect)
                        binding.llUnSelectUnlock.visibility = View.VISIBLE
                    }

                    2 -> {
                        binding.llUnSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_lock_unselect)
                        binding.llUnSelectLoading.visibility = View.VISIBLE
                        binding.progressUnSelectText.text =
                            res.getString(R.string.loading)
                    }

                    4 -> {
                        binding.llUnSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_unlock_unselect)
                        binding.llUnSelectLoading.visibility = View.VISIBLE
                        binding.progressUnSelectText.text =
                            res.getString(R.string.keyboards_downloading)
                    }

                    else -> {
                        binding.llUnSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_unlock_unselect)
                        binding.llUnSelectApply.visibility = View.VISIBLE
                    }
                }
            }
            // getText keeps any styling in the string resource, unlike getString, which returns
            // plain text.
            binding.tvTitle.text = res.getText(R.string.wallpaper)
            // The lambda captures this bind's item, and each bind replaces the previous listener,
            // so a click reports the entry last bound to this row. If items changes without a
            // rebind, the click still reports that earlier entry.
            holder.itemView.setOnClickListener(ClickListenerImpl {
                onItemClickListener?.invoke(item)
            })
        } else if (holder is KeyboardViewHolder && item is RalveTraUnlockKeyboard) {
            val binding = holder.binding
            val res = binding.root.resources
            // Same card, panel and state logic as the wallpaper branch; only the preview image and
            // the title differ.
            if (item.isSelect) {
                binding.cardSelect.visibility = View.VISIBLE
                ViewUtils.hide(binding.cardUnSelect)
                // Nothing loads when theme is null or previewImg is empty. For a non-empty
                // previewImg, the placeholder appears in the view until the image arrives.
                item.theme?.let {
                    if (it.previewImg.isNotEmpty()) {
                        Glide.with(binding.imgSelectThemePreview)
                            .load(it.previewImg)
                            .placeholder(R.drawable.placeholder_pop_theme_detail_select_preview)
                            .into(binding.imgSelectThemePreview)
                    }
                }
                ViewUtils.hide(binding.llSelectUnlock)
                ViewUtils.hide(binding.llSelectLoading)
                ViewUtils.hide(binding.llSelectApply)
                // Same mapping as the wallpaper cards. Value 8 is not listed here, so a keyboard
                // entry with state 8 shows the apply panel, while a cool-font entry with 8 shows
                // the downloading text.
                when (item.unlockState) {
                    null, 1 -> {
                        binding.llSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_lock_select)
                        binding.llSelectUnlock.visibility = View.VISIBLE
                    }

                    2 -> {
                        binding.llSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_lock_select)
                        binding.llSelectLoading.visibility = View.VISIBLE
                        binding.progressSelectText.text =
                            res.getString(R.string.loading)
                    }

                    4 -> {
                        binding.llSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_unlock_select)
                        binding.llSelectLoading.visibility = View.VISIBLE
                        binding.progressSelectText.text =
                            res.getString(R.string.keyboards_downloading)
                    }

                    else -> {
                        binding.llSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_unlock_select)
                        binding.llSelectApply.visibility = View.VISIBLE
                    }
                }
            } else {
                ViewUtils.hide(binding.cardSelect)
                binding.cardUnSelect.visibility = View.VISIBLE
                // The unselected card uses its own placeholder drawable, matched to that card's
                // preview view.
                item.theme?.let {
                    if (it.previewImg.isNotEmpty()) {
                        Glide.with(binding.imgUnSelectThemePreview)
                            .load(it.previewImg)
                            .placeholder(R.drawable.placeholder_pop_theme_detail_unselect_preview)
                            .into(binding.imgUnSelectThemePreview)
                    }
                }
                ViewUtils.hide(binding.llUnSelectUnlock)
                ViewUtils.hide(binding.llUnSelectLoading)
                ViewUtils.hide(binding.llUnSelectApply)
                when (item.unlockState) {
                    null, 1 -> {
                        binding.llUnSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_lock_unselect)
                        binding.llUnSelectUnlock.visibility = View.VISIBLE
                    }

                    2 -> {
                        binding.llUnSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_lock_unselect)
                        binding.llUnSelectLoading.visibility = View.VISIBLE
                        binding.progressUnSelectText.text =
                            res.getString(R.string.loading)
                    }

                    4 -> {
                        binding.llUnSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_unlock_unselect)
                        binding.llUnSelectLoading.visibility = View.VISIBLE
                        binding.progressUnSelectText.text =
                            res.getString(R.string.keyboards_downloading)
                    }

                    else -> {
                        binding.llUnSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_unlock_unselect)
                        binding.llUnSelectApply.visibility = View.VISIBLE
                    }
                }
            }
            // Title text differs per branch; it is set on every bind, so a reused holder always
            // shows the label for its current class.
            binding.tvTitle.text = res.getText(R.string.keyboard)
            holder.itemView.setOnClickListener(ClickListenerImpl {
                onItemClickListener?.invoke(item)
            })
        } else if (holder is CoolFontViewHolder && item is RalveTraUnlockCoolFont) {
            val binding = holder.binding
            val res = binding.root.resources
            // Same card, panel and state logic as the other two branches, with a text sample in
            // place of an image.
            if (item.isSelect) {
                binding.cardSelect.visibility = View.VISIBLE
                ViewUtils.hide(binding.cardUnSelect)
                // The sample is written only when coolFontResource is set. getCoolFontText
                // receives preText and that resource, and its result goes straight into the
                // selected card's text view.
                item.coolFontResource?.let {
                    val showName = CoolFontManager.getInstance().getCoolFontText(item.preText, it)
                    binding.tvSelectCoolFont.text = showName
                }
                ViewUtils.hide(binding.llSelectUnlock)
                ViewUtils.hide(binding.llSelectLoading)
                ViewUtils.hide(binding.llSelectApply)
                // Trace for value 3: it is not null, 1, 2, 4 or 8, so it falls to the fallback and
                // shows the unlock background with the apply panel.
                when (item.unlockState) {
                    null, 1 -> {
                        binding.llSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_lock_select)
                        binding.llSelectUnlock.visibility = View.VISIBLE
                    }

                    2 -> {
                        binding.llSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_lock_select)
                        binding.llSelectLoading.visibility = View.VISIBLE
                        binding.progressSelectText.text =
                            res.getString(R.string.loading)
                    }

                    // In both cool-font cards, 8 shows the downloading text exactly as 4 does.
                    4,
                    8 -> {
                        binding.llSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_unlock_select)
                        binding.llSelectLoading.visibility = View.VISIBLE
                        binding.progressSelectText.text =
                            res.getString(R.string.keyboards_downloading)
                    }

                    else -> {
                        binding.llSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_unlock_select)
                        binding.llSelectApply.visibility = View.VISIBLE
                    }
                }
            } else {
                ViewUtils.hide(binding.cardSelect)
                binding.cardUnSelect.visibility = View.VISIBLE
                // Same sample logic as the selected card, written into the unselected card's text
                // view.
                item.coolFontResource?.let {
                    val showName = CoolFontManager.getInstance().getCoolFontText(item.preText, it)
                    binding.tvUnSelectCoolFont.text = showName
                }
                ViewUtils.hide(binding.llUnSelectUnlock)
                ViewUtils.hide(binding.llUnSelectLoading)
                ViewUtils.hide(binding.llUnSelectApply)
                // Same mapping as the selected cool-font card, using the unselected card's views
                // and backgrounds.
                when (item.unlockState) {
                    null, 1 -> {
                        binding.llUnSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_lock_unselect)
                        binding.llUnSelectUnlock.visibility = View.VISIBLE
                    }

                    2 -> {
                        binding.llUnSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_lock_unselect)
                        binding.llUnSelectLoading.visibility = View.VISIBLE
                        binding.progressUnSelectText.text =
                            res.getString(R.string.loading)
                    }

                    4, 8 -> {
                        binding.llUnSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_unlock_unselect)
                        binding.llUnSelectLoading.visibility = View.VISIBLE
                        binding.progressUnSelectText.text =
                            res.getString(R.string.keyboards_downloading)
                    }

                    else -> {
                        binding.llUnSelectControl.setBackgroundResource(R.drawable.bg_ralvetra_unlock_unselect)
                        binding.llUnSelectApply.visibility = View.VISIBLE
                    }
                }
            }
            // The cool-font title is set the same way as the other two titles.
            binding.tvTitle.text = res.getText(R.string.coolfont)
            holder.itemView.setOnClickListener(ClickListenerImpl {
                onItemClickListener?.invoke(item)
            })
        }
    }

    /**
     * Counts every entry, including entries of a class no bind branch handles; such rows are
     * created with the cool-font layout but are not filled.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
