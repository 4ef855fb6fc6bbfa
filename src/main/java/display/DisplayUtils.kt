/*
 * Converts dp to rounded pixels: 10 dp at density 2.625 gives 26.
 */
package display

import android.content.res.Resources

object DisplayUtils {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
