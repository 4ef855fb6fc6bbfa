package com.kk.subscribe.ui.model

import com.bralerix.data.model.Item

/** The feed's entry to the subscription [productId]. */
class SubscribeFeedItem(val productId: String) : Item()
