/*
 * Fills a frame with one centre-cropped image, which setData loads through Glide from the
 * content's image URI. stop calls stop on the inner view only if that view is a PlayableView, and
 * clears isPlaying either way.
 */
package com.kk.wallpaper.pack.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.kk.wallpaper.pack.WallpaperContent
import playback.PlayableView

/** Shows one pack wallpaper; [wallpaperView] draws it, [isPlaying] once started. */
class WallpaperLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var isPlaying = false
    val wallpaperView: View = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(wallpaperView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun setData(content: WallpaperContent) {
        // The cast holds because wallpaperView is created as an ImageView.
        Glide.with(this).load(content.imageUri).into(wallpaperView as ImageView)
    }

    fun stop() {
        (wallpaperView as? PlayableView)?.stop()
        isPlaying = false
    }
}
