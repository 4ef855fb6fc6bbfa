/*
 * Click callbacks for the home top card, each a Kotlin function object that holds its
 * ThemeTopViewHolder. The context is read from the holder's item view when the callback runs, not
 * when it is created. So each activity starts from the context the row is attached to at that
 * moment.
 */
package hometheme

import android.content.Intent
import com.bralerix.data.model.dataset.PageItem
import com.bralerix.data.model.dataset.toTheme
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.themes.detail.ThemeDetailActivity
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.quaberia.diy.theme.ai.AiChooseStyleActivity
import diy.DiyMakerActivity
import theme.ThemeManager

/** The top card's keyboard preview: try the keyboard. */
class ThemeTopClickCallback(private val holder: ThemeTopViewHolder) : () -> Unit {
    override fun invoke() {
        val context = holder.itemView.context
        // Title of the applied theme, or null when ThemeManager has none; it is passed on to the
        // tryout screen.
        val title = ThemeManager.getInstance().currentTheme?.title
        context.startActivity(TryoutKeyboardActivity.newIntent(context, null, title, "home", TrackSpec()))
    }
}

/** The top card's DIY entry: the DIY maker, or the AI style chooser when [showAi]. */
class DiyClickCallback(private val holder: ThemeTopViewHolder, private val showAi: Boolean) : () -> Unit {
    override fun invoke() {
        val context = holder.itemView.context
        val target = if (showAi) AiChooseStyleActivity::class.java else DiyMakerActivity::class.java
        context.startActivity(Intent(context, target))
    }
}

/** A tapped banner page: opens its theme's screen. */
class BannerPageCallback(private val holder: ThemeTopViewHolder) : (PageItem) -> Unit {
    override fun invoke(item: PageItem) {
        val context = holder.itemView.context
        context.startActivity(ThemeDetailActivity.buildIntent(context, item.toTheme(), "home_banner"))
    }
}

/**
 * Keeps the holder's stored banner position and dot indicator in step with the page the banner
 * shows.
 */
class BannerPageChangeCallback(private val holder: ThemeTopViewHolder) : (Int) -> Unit {
    override fun invoke(position: Int) = holder.setCurrentBanner(position)
}
