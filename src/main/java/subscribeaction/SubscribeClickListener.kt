/*
 * Starts a subscription purchase for the feed item's product on click. A paid result calls the
 * home adapter's setAdsHasShow(false); an unpaid one shows a toast.
 */
package subscribeaction

import android.view.View
import com.ikeyboard.theme.butterfly.anime.man.R
import com.kk.subscribe.billing.SubscribeBilling
import com.kk.subscribe.ui.model.SubscribeFeedItem
import home.HomeAdapter
import utils.toast

/** Buys the subscription; once paid, the feed's ad slots stop showing. */
class SubscribeClickListener(private val adapter: HomeAdapter, private val item: SubscribeFeedItem) : View.OnClickListener {
    override fun onClick(v: View) {
        SubscribeBilling.purchase(v.context, item.productId) { paid ->
            if (paid) adapter.setAdsHasShow(false) else v.context.toast(R.string.home_subscribe_unpaid)
        }
    }
}
