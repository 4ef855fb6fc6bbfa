// Stand-in for the Play Billing subscription purchase: no purchase can be made here, so every
// purchase answers unpaid.
package com.kk.subscribe.billing

import android.content.Context
import android.util.Log

object SubscribeBilling {
    fun purchase(context: Context, productId: String, result: (paid: Boolean) -> Unit) {
        Log.d("SubscribeBilling", "purchase $productId: unpaid")
        result(false)
    }
}
