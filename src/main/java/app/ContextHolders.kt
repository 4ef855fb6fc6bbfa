/*
 * Two other names for ContextManager; both refer to the same class.
 */
package app

typealias AppContextHolder = ContextManager
typealias AppSession = ContextManager
