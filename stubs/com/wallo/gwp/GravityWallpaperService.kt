// Stand-in for the gravity live wallpaper service: an engine that draws nothing.
package com.wallo.gwp

import android.service.wallpaper.WallpaperService

class GravityWallpaperService : WallpaperService() {
    override fun onCreateEngine() = Engine()
}
