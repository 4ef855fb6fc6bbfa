package com.bralerix.plugin.ad

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Tells the registered screens when a full-screen cover (a dialog or an ad) shows over them, so
 * that they hide their banners, and when it is gone. A callback lives as long as its owner.
 */
object AdCoverManager {
    /** Each screen overrides the names it uses: the first group runs when a cover shows. */
    interface Callback {
        fun onCoverShow() {}
        fun onShow() {}
        fun hideAd() {}
        fun onCoverShown() {}

        fun onCoverHide() {}
        fun onHide() {}
        fun showAd() {}
        fun onCoverHidden() {}
        fun onCoverDismissed() {}
    }

    open class AdListener : Callback

    private val callbacks = LinkedHashSet<Callback>()

    fun register(owner: LifecycleOwner, callback: Callback) {
        callbacks.add(callback)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                callbacks.remove(callback)
            }
        })
    }

    fun observe(owner: LifecycleOwner, callback: Callback) = register(owner, callback)

    fun registerAdCover(owner: LifecycleOwner, callback: Callback) = register(owner, callback)

    fun onDialogShown() = callbacks.toList().forEach {
        it.onCoverShow(); it.onShow(); it.hideAd(); it.onCoverShown()
    }

    fun onDialogDestroyed() = callbacks.toList().forEach {
        it.onCoverHide(); it.onHide(); it.showAd(); it.onCoverHidden(); it.onCoverDismissed()
    }
}
