/*
 * Converts the item's page item to a theme and opens the detail screen with source "home_top". The
 * context comes from the holder's row view, not the clicked view.
 */
package themeaction

import android.view.View
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.dataset.toTheme
import com.bralerix.ui.themes.detail.ThemeDetailActivity
import hometheme.ThemeTopViewHolder

/** A featured theme of the top card: opens its theme screen. */
class ThemeOneClickListener(private val holder: ThemeTopViewHolder, private val item: ThemePageItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = holder.itemView.context
        context.startActivity(ThemeDetailActivity.buildIntent(context, item.pageItem.toTheme(), "home_top"))
    }
}
