// Stand-in for Firebase Remote Config's continuation after the defaults are stored: ends in null.
package androidx.constraintlayout.core.state

import c9.e_2
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Tasks

object a_2 {
    @JvmField val q = SuccessContinuation<e_2, Void?> { Tasks.forResult(null) }
}
