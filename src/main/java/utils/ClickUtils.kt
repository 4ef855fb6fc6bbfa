/*
 * Nests a ClickListenerImpl class that is built around a given click listener.
 */
package utils

import android.view.View

object ClickUtils {
    class ClickListenerImpl(listener: View.OnClickListener) : listener.ClickListenerImpl(listener)
}
