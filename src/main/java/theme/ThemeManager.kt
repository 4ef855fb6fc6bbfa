package theme

/** Holds the keyboard's current theme. */
class ThemeManager private constructor() {
    @Volatile
    var currentTheme: Theme? = null

    /** The current theme's colour [name], or [default] when it has none. */
    fun getColor(name: String, default: Int): Int = currentTheme?.colors?.get(name) ?: default

    object Holder {
        val INSTANCE = ThemeManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): ThemeManager = Holder.INSTANCE
    }
}
