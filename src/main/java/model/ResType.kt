package model

/** A kind of content in a theme pack; [type] is its name in the pack and in the reports. */
enum class ResType(val type: String) {
    KEYBOARD("keyboard"), WALLPAPER("wallpaper"), COOL_FONT("cool_font");

    val value get() = type
}
