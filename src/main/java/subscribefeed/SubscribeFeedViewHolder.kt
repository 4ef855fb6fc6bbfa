/*
 * A feed row that is a single TextView, reading subscribed or subscribe depending on membership at
 * bind time.
 */
package subscribefeed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.butterfly.anime.man.R
import me.MembershipManager

class SubscribeFeedViewHolder(private val text: TextView) : RecyclerView.ViewHolder(text) {
    fun bind() = text.setText(if (MembershipManager.isMember()) R.string.home_subscribed else R.string.home_subscribe)

    companion object {
        // Inflated without attaching, because RecyclerView attaches the row itself.
        fun create(inflater: LayoutInflater, parent: ViewGroup) =
            SubscribeFeedViewHolder(inflater.inflate(R.layout.item_subscribe_feed_action, parent, false) as TextView)
    }
}
