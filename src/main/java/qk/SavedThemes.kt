/*
 * Lets code in this package refer to the memory cache as SavedThemes.
 */
package qk

typealias SavedThemes = cache.MemoryCache
