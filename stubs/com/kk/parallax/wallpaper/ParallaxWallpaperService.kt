// Stand-in for the parallax (4D) live wallpaper service: an engine that draws nothing.
package com.kk.parallax.wallpaper

import android.service.wallpaper.WallpaperService

class ParallaxWallpaperService : WallpaperService() {
    override fun onCreateEngine() = Engine()
}
