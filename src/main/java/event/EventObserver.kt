package event

typealias EventObserver<T> = utils.EventObserver<T>
