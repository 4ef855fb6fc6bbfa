// Stand-in for Firebase Remote Config's continuation after the defaults are stored: ends in null.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigContainer

object VoidContinuation {
    @JvmField val INSTANCE = SuccessContinuation<ConfigContainer, Void?> { Tasks.forResult(null) }
}
