package event

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

typealias Event<T> = utils.Event<T>
typealias EventObserver<T> = utils.EventObserver<T>

/** Runs [action] once [owner] is resumed: now, or when it comes back. */
fun runAction(owner: LifecycleOwner, action: Runnable) {
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            action.run()
        }
    })
}
