// Stand-in for Firebase's direct executor: runs each task on the calling thread.
package x7

import java.util.concurrent.Executor

class m_2 : Executor {
    override fun execute(command: Runnable) = command.run()

    companion object {
        @JvmField val INSTANCE = m_2()
    }
}
