/*
 * Another name for the base theme-pack fragment with its binding type fixed to ViewBinding.
 */
package fragment

import androidx.viewbinding.ViewBinding

typealias BaseThemePackFragment = base.BaseThemePackFragment<ViewBinding>
