package keyboard.newtheme

/** Where the theme screen was last opened from, for the analytics. */
object TrackSource {
    var source = ""
}
