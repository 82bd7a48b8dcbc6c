package app.device3

import app.repeat.SheetStateCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.merge

/**
 * Action 0 does the collecting. Every other action just hands an action-0 instance to u0.i.
 */
class DeviceStatusLoader2(
    private val owner: BindListFragment,
    private val action: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        when (action) {
            0 -> {
                val viewModel = owner.viewModel
                val collector = SheetStateCollector(10, owner)
                val merged = merge(viewModel.bindStateFlow, viewModel.listStateFlow)
                // Updates from both flows arrive in the order they are emitted. collect keeps
                // suspending until both flows complete or the scope is cancelled.
                merged.collect(collector)
            }
            else -> {
                androidx.lifecycle.u0.i(owner, DeviceStatusLoader2(owner, 0))
            }
        }
    }
}
