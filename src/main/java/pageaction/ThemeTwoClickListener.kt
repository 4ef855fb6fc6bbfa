/*
 * Another name for ThemeOneClickListener; both names refer to the same class.
 */
package pageaction

typealias ThemeTwoClickListener = themeaction.ThemeOneClickListener
