package app.socket.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.evrenex.FoundStateCollector as SheetStateCollector

// kind 0 collects the device detail; any other kind runs kind 0 through u0.i
suspend fun StateCollector(owner: DeviceControlFragment, kind: Int) {
    if (kind == 0) {
        owner.viewModel.deviceDetail.collect(SheetStateCollector(2, owner))
    } else {
        // The nested call uses kind 0, so this recurses at most one level.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            StateCollector(owner, 0)
        }
    }
}
