/*
 * Wraps a PageItem with a mutable selection flag for lists where themes are picked.
 */
package model

import com.bralerix.data.model.dataset.PageItem

class ThemeItem(val item: PageItem) {
    var selected = false
}
