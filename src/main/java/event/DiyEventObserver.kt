/*
 * Another name in package event for utils.EventObserver.
 */
package event

typealias DiyEventObserver<T> = utils.EventObserver<T>
