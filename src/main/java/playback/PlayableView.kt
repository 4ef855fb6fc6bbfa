package playback

/** A view that plays (a moving wallpaper). */
interface PlayableView {
    fun start()
    fun stop()
}
