/*
 * Adapts a View.OnClickListener to the listener package's ClickListenerImpl base.
 */
package click

import android.view.View

object ClickExtensions {
    class ClickListenerImpl(listener: View.OnClickListener) : listener.ClickListenerImpl(listener)
}
