package telribex

/**
 * Default callback that does nothing, so onDisconnect never needs a null check.
 */
object NoOpAction : () -> Unit {

    override fun invoke() {
    }
}
