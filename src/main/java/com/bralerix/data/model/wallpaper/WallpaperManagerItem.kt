package com.bralerix.data.model.wallpaper

/** A kept wallpaper on the management page; [deleteVisible] shows its delete control. */
class WallpaperManagerItem(val wallpaper: Wallpaper) {
    /** [groupIndex]: 0 static, 1 live, 2 4D, 3 gravity, 4 auto. */
    class Wallpaper(val groupIndex: Int, val uri: String)

    var deleteVisible = false
        private set

    fun setHasDelete(value: Boolean) {
        deleteVisible = value
    }
}
