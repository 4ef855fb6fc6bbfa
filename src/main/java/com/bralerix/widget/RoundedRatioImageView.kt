/*
 * Rounds the image's corners by clipping to an outline, and forces its height to three quarters of
 * the width it is given.
 */
package com.bralerix.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** An image 3/4 as high as it is wide, with rounded corners. */
class RoundedRatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        // 16 dp in pixels: at density 2.0 the radius is 32 px.
        val radius = 16 * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
        clipToOutline = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A width of 400 gives a height of 400 * 3 / 4 = 300; integer maths rounds down, and the
        // parent's height spec is ignored.
        val height = MeasureSpec.getSize(widthMeasureSpec) * 3 / 4
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
