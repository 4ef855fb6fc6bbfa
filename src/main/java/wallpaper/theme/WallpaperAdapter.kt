/*
 * Shows a list of wallpaper previews, each a card with a cover image behind a wallpaper layout.
 * The list lives in the public mutable wallpapers field, which the owner fills and then notifies,
 * and both item count and binding read it directly. Holders are built by looking up the two
 * required child views by hand, and creation throws if either is missing. Binding picks a lock or
 * home screen background from the item and starts the layout's playable view the first time that
 * layout is bound.
 */
package wallpaper.theme

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.ikeyboard.theme.butterfly.anime.man.R
import com.kk.wallpaper.pack.WallpaperContent
import com.kk.wallpaper.pack.view.WallpaperLayout
import com.bralerix.widget.RatioCardView
import databinding.ItemThemePackWallpaperBinding
import playback.PlayableView

class WallpaperAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Edits to this list are not observed, so whoever changes it must call a notify method
     * afterwards.
     */
    val wallpapers = mutableListOf<WallpaperContent>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull gives null for a position past the end of the list, so a stale position skips
        // binding instead of throwing.
        val wallpaper = wallpapers.getOrNull(position)
        if (holder is WallpaperViewHolder && wallpaper != null) {
            val binding = holder.binding
            if (wallpaper.isLockWallpaper) {
                binding.ivCover.setBackgroundResource(R.drawable.lockscreen_ui)
            } else {
                binding.ivCover.setBackgroundResource(R.drawable.homescreen_ui)
            }
            binding.wallpaperLayout.setData( wallpaper)
            // Start the wallpaper view only once
            val wallpaperLayout = binding.wallpaperLayout
            // The flag lives on the layout, not on the item, so a recycled holder bound to another
            // wallpaper keeps its playing state and start is not called again for it.
            if (!wallpaperLayout.isPlaying) {
                wallpaperLayout.isPlaying = true
                val wallpaperView = wallpaperLayout.wallpaperView
                if (wallpaperView is PlayableView) {
                    wallpaperView.start()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_theme_pack_wallpaper, parent, false)
        // missingId is updated before each lookup, so the exception names the first required child
        // that was not found.
        var missingId = R.id.ivCover
        val ivCover = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivCover)
        if (ivCover != null) {
            missingId = R.id.wallpaperLayout
            val wallpaperLayout = ViewBindings.findChildViewById<WallpaperLayout>(view, R.id.wallpaperLayout)
            if (wallpaperLayout != null) {
                val binding = ItemThemePackWallpaperBinding(view as RatioCardView, ivCover, wallpaperLayout)
                return WallpaperViewHolder(binding)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getItemCount(): Int {
        return wallpapers.size
    }

    class WallpaperViewHolder (
        val binding: ItemThemePackWallpaperBinding
    ) : RecyclerView.ViewHolder(binding.root)

}
