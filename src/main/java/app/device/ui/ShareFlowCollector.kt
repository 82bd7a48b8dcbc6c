package app.device.ui

/**
 * Emits events on the shared flows of [ShareViewModel].
 */
internal class ShareFlowCollector(private val viewModel: ShareViewModel) {

    /**
     * With no replay or buffer, emit suspends until every current subscriber has received it.
     */
    suspend fun emitDetail() { viewModel.detailEvents.emit(Unit) }

    suspend fun emitCommand() { viewModel.commandEvents.emit(Unit) }
}
