package event

typealias Event<T> = utils.Event<T>

typealias DiyEventObserver<T> = utils.EventObserver<T>
