package utils

import android.view.View
import listener.ClickListenerImpl

object ViewClickUtils {
    /** Clicks on [view] go to [listener], each at most once in half a second. */
    fun setOnSafeClick(view: View, listener: View.OnClickListener) = view.setOnClickListener(ClickListenerImpl(listener))
}
