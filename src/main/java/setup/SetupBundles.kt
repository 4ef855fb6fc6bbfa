package setup

import android.os.Bundle

/** What the keyboard setup screen is opened for: the resource type and the source page. */
object SetupBundles {
    fun create(type: String, from: String) = Bundle().apply {
        putString("type", type)
        putString("from", from)
    }
}
