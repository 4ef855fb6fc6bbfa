/*
 * Gives ralvetra.RalveTraViewModel a second name; both names mean one class.
 */
package viewmodel

typealias ThemePackViewModel = ralvetra.RalveTraViewModel
