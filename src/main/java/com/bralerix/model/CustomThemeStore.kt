package com.bralerix.model

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.IOException
import java.util.UUID
import org.json.JSONArray

/**
 * The app's store of custom themes: one folder per theme under files/custom_themes holding
 * theme.json (the settings and the saved part codes), background.png and preview.png.
 */
object CustomThemeStore {
    /** The theme saved last. */
    val saved = MutableLiveData<CustomTheme2>()

    fun root(context: Context) = File(context.filesDir, "custom_themes")

    /** Writes one theme (blocking); answers its folder. */
    @Throws(IOException::class)
    fun save(context: Context, theme: CustomTheme2, parts: Collection<String>, background: Bitmap?, preview: Bitmap?): File {
        val dir = File(root(context), UUID.randomUUID().toString())
        if (!dir.mkdirs()) throw IOException("Cannot create $dir")
        background?.let { png(File(dir, "background.png"), it) }
        preview?.let { png(File(dir, "preview.png"), it) }
        File(dir, "theme.json").writeText(theme.toJson().put("parts", JSONArray(parts)).toString())
        return dir
    }

    private fun png(file: File, bitmap: Bitmap) = file.outputStream().use {
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) throw IOException("Cannot write $file")
    }
}
