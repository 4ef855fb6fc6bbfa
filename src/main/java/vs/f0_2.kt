package vs

import android.content.Context

object f0_2 {
    /** [dp] in pixels. */
    @JvmStatic
    fun o(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
