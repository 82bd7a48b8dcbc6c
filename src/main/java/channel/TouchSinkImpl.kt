package channel

/** The control socket's event input (the player's touch listener offers touch events to it). */
typealias TouchSinkImpl = sink.TouchSinkImpl
