// Stand-in for Firebase's direct executor: runs each task on the calling thread.
package com.google.firebase.concurrent

import java.util.concurrent.Executor

class DirectExecutor : Executor {
    override fun execute(command: Runnable) = command.run()

    companion object {
        @JvmField val INSTANCE = DirectExecutor()
    }
}
