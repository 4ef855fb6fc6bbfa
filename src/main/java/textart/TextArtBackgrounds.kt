/*
 * The text art background colours, as an ordered array of six colour resource IDs.
 */
package textart

import com.ikeyboard.theme.butterfly.anime.man.R

object TextArtBackgrounds {
    val backgrounds = intArrayOf(
        R.color.textart_bg_1, R.color.textart_bg_2, R.color.textart_bg_3,
        R.color.textart_bg_4, R.color.textart_bg_5, R.color.textart_bg_6
    )
}
