/*
 * Lets theme code refer to the resource type enum as ThemeType.
 */
package theme

typealias ThemeType = model.ResType
