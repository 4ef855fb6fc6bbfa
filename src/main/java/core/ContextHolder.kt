/*
 * Lets code in package core refer to app.ContextManager as ContextHolder.
 */
package core

typealias ContextHolder = app.ContextManager
