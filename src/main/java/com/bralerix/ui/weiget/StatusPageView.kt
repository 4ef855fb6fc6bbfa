/*
 * Overlays a page with one of two centred states: a progress spinner, or a network-error message
 * above a retry button. Both start hidden, and each has its own setter. The setters are
 * independent, so showing one state does not hide the other. The retry button only forwards clicks
 * to the listener given through setRetryListener.
 */
package com.bralerix.ui.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ikeyboard.theme.butterfly.anime.man.R

/** A loading spinner, or an error text with a retry button, over the page. */
class StatusPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val loading = ProgressBar(context)
    private val retry = Button(context).apply { setText(R.string.retry) }
    private val error = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(TextView(context).apply { setText(R.string.connection_error_network) })
        addView(retry)
    }

    init {
        addView(loading, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(error, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Both start GONE, so the overlay shows nothing until a caller picks a state.
        setLoadingVisible(false)
        setErrorVisible(false)
    }

    fun setLoadingVisible(visible: Boolean) {
        loading.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setErrorVisible(visible: Boolean) {
        error.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRetryListener(listener: OnClickListener) = retry.setOnClickListener(listener)
}
