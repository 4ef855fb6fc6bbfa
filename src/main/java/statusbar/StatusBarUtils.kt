package statusbar

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarUtils {
    /** Lets the content draw under a transparent status bar. */
    fun setTranslucent(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
