package app.socket.action

/**
 * A state of the smart socket's link and of its firmware update: ValraVanSocket's connection
 * state and the socket screen's update commands hold these values and compare them by identity.
 */
interface SocketAction

/** The plain states; each constant is typed [SocketAction] so a flow started with one holds any. */
class SocketActionKind private constructor(private val label: String) : SocketAction {
    override fun toString() = label

    companion object {
        @JvmField val IDLE: SocketAction = SocketActionKind("IDLE")
        @JvmField val CONNECTED: SocketAction = SocketActionKind("CONNECTED")
        @JvmField val CLOSED: SocketAction = SocketActionKind("CLOSED")
        @JvmField val ERROR: SocketAction = SocketActionKind("ERROR")
        @JvmField val UPDATE: SocketAction = SocketActionKind("UPDATE")
        @JvmField val CHECK: SocketAction = SocketActionKind("CHECK")
        @JvmField val RESET: SocketAction = SocketActionKind("RESET")
    }
}

/** The states that end a flow: the update is done, or the socket read hit the end of the stream. */
class SocketActionFlag private constructor(private val label: String) : SocketAction {
    override fun toString() = label

    companion object {
        @JvmField val DONE: SocketAction = SocketActionFlag("DONE")
        @JvmField val EOF: SocketAction = SocketActionFlag("EOF")
    }
}
