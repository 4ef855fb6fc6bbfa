package utils

import android.content.Context
import android.view.View
import android.widget.Toast

/** Visibility helpers: [hide] hides a view (GONE), [show] shows it. */
object ViewUtils {
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}

object ToastUtils {
    /** Shows the string [resId] as a short toast. */
    @JvmStatic
    fun show(context: Context, resId: Int) = context.toast(resId)
}

fun View.hide() = ViewUtils.hide(this)

fun Context.toast(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
