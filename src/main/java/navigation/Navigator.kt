package navigation

import android.content.Intent
import core.ContextHolder
import options.LaunchOptions

/** Starts screens from outside an activity (e.g. the keyboard), with the application context. */
object Navigator {
    const val EXTRA_FROM = "launch_from"

    /** [newTask] is needed when no activity is in front; [from] tells the screen who opened it. */
    fun start(intent: Intent, options: LaunchOptions, newTask: Boolean, from: Int) {
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (options.animType == 0) intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        ContextHolder.get().startActivity(intent.putExtra(EXTRA_FROM, from))
    }
}
