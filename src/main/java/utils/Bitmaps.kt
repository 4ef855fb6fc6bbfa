package utils

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/** The image at [uri], halved until no side is over [maxSide]; null when it cannot be read. */
fun ContentResolver.decodeSampled(uri: Uri, maxSide: Int): Bitmap? = runCatching {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    options.inSampleSize = 1
    while (maxOf(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) options.inSampleSize *= 2
    options.inJustDecodeBounds = false
    openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
}.getOrNull()
