/*
 * Views and holders for the home top card and the theme grid. KeyboardPreviewView builds its image
 * and caption in code and reads the applied theme from ThemeManager each time refresh runs.
 * PreviewViewHolder refreshes it on every bind, so a theme change shows the next time the row is
 * bound. ThemeTopViewHolder owns the banner adapter and remembers which banner page is shown.
 * ThemePageViewHolder draws one theme cell and reports taps through the callback it was created
 * with.
 */
package hometheme

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.keyboard.PreviewItem
import com.bralerix.ui.banner.BannerAdapter
import com.bumptech.glide.Glide
import com.ikeyboard.theme.butterfly.anime.man.R
import databinding.ItemThemeTopBinding
import theme.ThemeManager

interface HomeLifecycleProvider {
    /** Runs the banner's loop while it is started. */
    val lifecycleOwner: LifecycleOwner?
}

/** The keyboard with its current theme: the preview image and the theme's title. */
class KeyboardPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    /**
     * Padding is in raw pixels, not dp.
     */
    private val name = TextView(context).apply { setPadding(16, 8, 16, 8) }

    init {
        setBackgroundResource(R.color.home_keyboard_bg)
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The caption is anchored to the bottom edge, over the image.
        addView(name, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun refresh() {
        val theme = ThemeManager.getInstance().currentTheme
        // Falls back to the default-keyboard string when no theme is applied.
        name.text = theme?.title ?: context.getString(R.string.home_keyboard_default)
        Glide.with(this).load(theme?.previewUrl).into(image)
    }
}

class ThemeTopViewHolder(val binding: ItemThemeTopBinding, val lifecycleProvider: HomeLifecycleProvider?) :
    RecyclerView.ViewHolder(binding.root) {
    val bannerAdapter = BannerAdapter()
    /**
     * Only setCurrentBanner changes it, so it stays in step with the indicator.
     */
    var bannerPosition = 0
        private set

    fun setCurrentBanner(position: Int) {
        bannerPosition = position
        // The indicator may be absent; then only the position is stored.
        binding.bannerView.indicator?.current = position
    }
}

class PreviewViewHolder(private val preview: KeyboardPreviewView) : RecyclerView.ViewHolder(preview) {
    /**
     * The item is not read: the preview always shows the currently applied theme.
     */
    fun bind(item: PreviewItem, onClick: () -> Unit) {
        preview.refresh()
        // Set again on each bind, so a recycled view calls the latest callback.
        preview.setOnClickListener { onClick() }
    }

    companion object {
        /**
         * The preview_keyboard_item layout's root must be a KeyboardPreviewView, or the cast
         * throws.
         */
        fun create(parent: ViewGroup) = PreviewViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.preview_keyboard_item, parent, false) as KeyboardPreviewView
        )
    }
}

/** One theme of the feed: its thumbnail and title. */
class ThemePageViewHolder(view: View, private val onClick: (ThemePageItem) -> Unit) : RecyclerView.ViewHolder(view) {
    private val image: ImageView = view.findViewById(R.id.ivThumb)
    private val title: TextView = view.findViewById(R.id.tvTitle)

    fun bind(item: ThemePageItem) {
        val page = item.pageItem
        title.text = page.title
        // The animated thumbnail is used when present, otherwise the still one; the placeholder
        // shows while loading.
        Glide.with(image).load(page.thumbUrlGif ?: page.thumbUrl).placeholder(R.drawable.promotion_theme_placeholder).into(image)
        // Set on every bind, so a recycled cell reports its current item.
        itemView.setOnClickListener { onClick(item) }
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup, onClick: (ThemePageItem) -> Unit) =
            ThemePageViewHolder(inflater.inflate(R.layout.more_apps_item_no_title, parent, false), onClick)
    }
}
