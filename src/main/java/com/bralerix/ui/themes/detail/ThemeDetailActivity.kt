/*
 * Gives ThemeDownloadActivity a second name; there is no separate class.
 */
package com.bralerix.ui.themes.detail

typealias ThemeDetailActivity = com.bralerix.ui.themes.download.ThemeDownloadActivity
