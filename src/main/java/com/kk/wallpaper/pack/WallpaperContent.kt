package com.kk.wallpaper.pack

/** One wallpaper of a pack; [kind] as in wallpaperdata.WallpaperLocalSource (0 static, 1 video, 2 4D, 3 gravity). */
data class WallpaperContent(val kind: Int, val imageUri: String, val isLockWallpaper: Boolean)
