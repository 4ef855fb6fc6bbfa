package clickutils

/** Runs [action] on a click, except for a click within 500 ms of the last one run. */
class ClickListenerImpl(action: () -> Unit) : listener.ClickListenerImpl({ action() })
