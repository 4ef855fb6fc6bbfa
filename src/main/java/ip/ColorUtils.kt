/*
 * Color helpers: replacing a color's alpha, and drawing a drawable resource into a new tinted
 * bitmap.
 */
package ip

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.res.ResourcesCompat

object ColorUtils {
    /** [color] with its alpha replaced by [alpha] (0-255). */
    fun withAlpha(alpha: Int, color: Int) = (color and 0xFFFFFF) or (alpha.coerceIn(0, 255) shl 24)

    /** The drawable [resId] drawn in [color]; null without a drawable. */
    fun tintBitmap(resources: Resources, resId: Int?, color: Int): Bitmap? {
        // mutate keeps the tint from reaching other users of the same drawable resource.
        val drawable = resId?.let { ResourcesCompat.getDrawable(resources, it, null) }?.mutate() ?: return null
        // Drawables with no intrinsic size report -1, such as a plain ColorDrawable; they are
        // drawn at 48 by 48 pixels.
        val w = drawable.intrinsicWidth.takeIf { it > 0 } ?: 48
        val h = drawable.intrinsicHeight.takeIf { it > 0 } ?: 48
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, w, h)
        drawable.setTint(color)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
