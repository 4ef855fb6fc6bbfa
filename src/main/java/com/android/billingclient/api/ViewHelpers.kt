package com.android.billingclient.api

import android.content.Context
import android.view.View
import android.widget.Toast

/** Visibility helpers: [t] hides a view (GONE), [K] shows it. */
object y_2 {
    @JvmStatic
    fun t(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun K(view: View) {
        view.visibility = View.VISIBLE
    }
}

object x_2 {
    /** Shows the string [resId] as a short toast. */
    @JvmStatic
    fun E0(context: Context, resId: Int) = context.toast(resId)
}

fun View.hide() = y_2.t(this)

fun Context.toast(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
