package photo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Parcel
import kotlin.math.max

/**
 * One layer of a story template: [rect] in template pixels, filled with [color]. A helper layer is
 * an editing guide, left out of the saved image. [bounds] is where the maker view shows it.
 */
open class Layer(val rect: RectF, val color: Int, private val helper: Boolean = false) {
    val bounds = RectF()
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    fun isHelper() = helper

    open fun draw(canvas: Canvas) {
        paint.color = color
        canvas.drawRect(bounds, paint)
    }

    fun writeTo(out: Parcel) {
        out.writeInt(if (this is ImageLayer) 1 else 0)
        out.writeFloatArray(floatArrayOf(rect.left, rect.top, rect.right, rect.bottom))
        out.writeInt(color)
        out.writeInt(if (helper) 1 else 0)
    }

    companion object {
        fun readFrom(source: Parcel): Layer {
            val image = source.readInt() == 1
            val r = source.createFloatArray()!!
            val rect = RectF(r[0], r[1], r[2], r[3])
            val color = source.readInt()
            val helper = source.readInt() == 1
            return if (image) ImageLayer(rect, color) else Layer(rect, color, helper)
        }
    }
}

/** A layer the user fills with a picked photo, cropped to fill it; until then it shows [color]. */
class ImageLayer(rect: RectF, color: Int) : Layer(rect, color) {
    var bitmap: Bitmap? = null

    override fun draw(canvas: Canvas) {
        val image = bitmap ?: return super.draw(canvas)
        val scale = max(bounds.width() / image.width, bounds.height() / image.height)
        val w = bounds.width() / scale
        val h = bounds.height() / scale
        val src = Rect(((image.width - w) / 2).toInt(), ((image.height - h) / 2).toInt(),
            ((image.width + w) / 2).toInt(), ((image.height + h) / 2).toInt())
        canvas.drawBitmap(image, src, bounds, paint)
    }
}
