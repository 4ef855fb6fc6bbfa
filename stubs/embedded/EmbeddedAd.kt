// Stand-in for the ad library's embedded (native) feed ad: no ad is ever loaded, so none shows.
package embedded

import android.content.Context
import android.util.Log
import android.view.ViewGroup

class EmbeddedAd private constructor() {
    fun show(container: ViewGroup) {}

    companion object {
        fun load(context: Context, onLoaded: (EmbeddedAd) -> Unit) {
            Log.d("EmbeddedAd", "load: no ad")
        }
    }
}
