/*
 * Keeps the wallpaper management screen's views, passed in by the caller: the ad container, the
 * list, and the empty and find-more rows.
 */
package databinding

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView

class WallpaperManagementBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val llEmpty: LinearLayout,
    val llFindMore: LinearLayout,
    val recyclerView: RecyclerView
) : ViewBinding {
    override fun getRoot() = rootView
}
