/*
 * Draws one dot per banner page in a row, with the dot at current opaque and the others half
 * transparent; setting count re-measures the view and setting current only redraws it.
 */
package com.bralerix.ui.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import display.DisplayUtils

/** A dot per banner page; the current one is opaque. */
class HomeBannerIndicator(context: Context, attrs: AttributeSet?, defStyle: Int) : View(context, attrs, defStyle) {
    var count = 0
        set(value) {
            field = value
            requestLayout()
        }
    var current = 0
        set(value) {
            field = value
            invalidate()
        }
    private val dot = DisplayUtils.dpToPx(6)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The size is in units of one dot diameter. Dot i spans dot*(2i+1) to dot*(2i+2), so there is
     * one unit of gap between dots and one unit of margin at each side. For 3 dots the width is 7
     * units and the height is always 3 units.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(dot * (2 * count + 1), dot * 3)

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            paint.color = if (i == current) 0xFFFFFFFF.toInt() else 0x80FFFFFF.toInt()
            canvas.drawCircle(dot * (2 * i + 1.5f), dot * 1.5f, dot / 2f, paint)
        }
    }
}
