// Stand-in for the video live wallpaper service: an engine that draws nothing.
package com.wallo.videowallpaper

import android.service.wallpaper.WallpaperService

class VideoWallpaperService : WallpaperService() {
    override fun onCreateEngine() = Engine()
}
